package com.elnoren.core.util;

import android.view.View;

public class Util {

	/** The view with the given id inside root. */
	public static View v(View root, int id) {
		return root.findViewById(id);
	}
}
