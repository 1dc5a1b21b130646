package com.elnoren.download.book;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the service that answers getAction() in this app (bridge) and unbinds it again (destroy).
 * Subclasses take the binder in onServiceConnected.
 */
public abstract class AbsServiceProvider implements ServiceConnection {

	protected Context context;
	private boolean bound;

	protected abstract String getAction();

	public void bridge(Context context) {
		this.context = context;
		Intent intent = new Intent(getAction());
		intent.setPackage(context.getPackageName());
		bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
	}

	public void destroy() {
		if (bound) {
			context.unbindService(this);
			bound = false;
		}
	}
}
