package com.elnoren.core;

import android.content.Context;

/**
 * Finds resource ids by type and name in the application's package, for code that has no R of
 * its own. Gives 0 when there is no such resource.
 */
public class Res {

	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getStringId(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	public static int getAnimId(Context context, String name) {
		return getResourceId(context, "anim", name);
	}

	public static int getStyleId(Context context, String name) {
		return getResourceId(context, "style", name);
	}
}
