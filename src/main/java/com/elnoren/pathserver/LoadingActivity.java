package com.elnoren.pathserver;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.DefaultActivity;
import com.elnoren.core.Res;
import com.google.inject.Inject;

import java.util.concurrent.Executor;

/**
 * Shows the loading screen while process() runs off the main thread, then finishes with the result
 * code process() returned and the intent it filled.
 */
public abstract class LoadingActivity extends DefaultActivity {

	@Inject
	private Executor executor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Res.getResourceId(this, "layout", "loading"));
	}

	protected void loading() {
		executor.execute(new Runnable() {
			public void run() {
				final Intent intent = new Intent();
				final int result = process(intent);
				runOnUiThread(new Runnable() {
					public void run() {
						setResult(result, intent);
						finish();
					}
				});
			}
		});
	}

	protected abstract int process(Intent intent);

}
