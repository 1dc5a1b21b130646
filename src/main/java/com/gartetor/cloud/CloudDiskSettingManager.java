package com.gartetor.cloud;

import android.content.Context;

import com.elnoren.bookshelf.BookShelfManager;
import com.gartetor.bookstore.BookWebInterfaces;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and sets on the server whether the user's own disk is public. Each call hands the disk as
 * the server answers it (a CloudFile), or null on failure, to the listener's onPostExecute.
 */
public class CloudDiskSettingManager {

	/** The owner key of the signed-in user: "<schoolId>_<userName>". */
	public static String getOwner(Context context) {
		BookShelfManager manager = BookShelfManager.getInstance();
		return manager.getSchoolId(context) + "_" + manager.getUserName(context);
	}

	public void getCloudDiskState(AsyncTaskListener listener) {
		request(BookWebInterfaces.CLOUD_DISK_STATE, listener);
	}

	public void openCloudDisk(String name, AsyncTaskListener listener) {
		request(String.format(BookWebInterfaces.CLOUD_OPEN_DISK, NetUtil.encodeParamter(name)), listener);
	}

	public void closeCloudDisk(AsyncTaskListener listener) {
		request(BookWebInterfaces.CLOUD_CLOSE_DISK, listener);
	}

	private void request(String url, final AsyncTaskListener listener) {
		new MyAsyncTask<String, Void, CloudFile>() {
			@Override
			protected CloudFile doInBackground(String... params) {
				String jsonStr = NetUtil.getString(params[0]);
				if (jsonStr == null) {
					return null;
				}
				try {
					JSONObject json = new JSONObject(jsonStr);
					JSONObject msg = json.optJSONObject("msg");
					if (json.optInt("result") != 1 || msg == null) {
						return null;
					}
					CloudFile disk = new CloudFile();
					disk.setId(msg.optString("id", null));
					disk.setName(msg.optString("name", null));
					disk.setOpen(msg.optBoolean("open"));
					return disk;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(CloudFile result) {
				listener.onPostExecute(result);
			}
		}.execute(url);
	}
}
