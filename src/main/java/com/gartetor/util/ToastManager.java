package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short texts through one Toast, so a new text replaces the one still shown.
 */
public class ToastManager {

	private static Toast toast;

	public static void showTextToast(Context context, int resId) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
		} else {
			toast.setText(resId);
		}
		toast.show();
	}
}
