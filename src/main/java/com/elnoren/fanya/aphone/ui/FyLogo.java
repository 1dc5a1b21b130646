package com.elnoren.fanya.aphone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.elnoren.video.util.VideoModuleConfig;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.RunInBackgroundTask;
import com.gartetor.ui.Logo;
import com.gartetor.util.StringUtil;

public class FyLogo extends Logo {

	protected Intent redirect() {
		Intent intent = new Intent();
		intent.setClass(this, FyMainActivity.class);

		// 以goethe://开头的链接，把前缀后面的内容作为ISBN传给主界面
		String action = getIntent().getAction();
		if (null != action && action.equals(Intent.ACTION_VIEW)) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				String scheme = uri.getScheme();
				if (!StringUtil.isEmpty(scheme)) {
					if ("goethe".equals(scheme)) {
						String urlStr = uri.toString();
						if (null != urlStr) {
							int index = urlStr.indexOf("goethe://");
							if (index > -1 && urlStr.length() > index + 9) {
								String captureIsbn = urlStr.substring(index + 9);
								intent.setClass(this, FyMainActivity.class);
								intent.putExtra("CaptureIsbn", captureIsbn);
							}
						}
					}
				}
			}
		}

		return intent;
	}

	@Override
	protected void delayStart() {
		RunInBackgroundTask task = new RunInBackgroundTask();
		task.setRunCallBack(new RunInBackgroundTask.RunCallBack(){
			public void run() {
				long time = System.currentTimeMillis();

				VideoModuleConfig.initialize(getApplication());

				int interval = 1000;
				// Pads the work to 1000 ms. If initialization took 300 ms, the task sleeps 700 ms.
				// If it took longer than 1000 ms, length is negative and there is no sleep.
				long length = interval - (System.currentTimeMillis() - time);
				if (length > 0) {
					SystemClock.sleep(length);
				}
			}
		});
		task.setAsyncTaskListener(new AsyncTaskListenerImpl(){
			@Override
			public void onPostExecute(Object result) {
				taskPostExecute();
			}
		});
		task.execute();
	}
}
