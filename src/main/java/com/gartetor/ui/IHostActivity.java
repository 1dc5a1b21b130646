package com.gartetor.ui;

import android.view.View;

/**
 * A screen that can lay a view over everything it shows, e.g. a dimming layer under a popup.
 */
public interface IHostActivity {

	/** Shows view on top, entering with the animation animId. */
	void showViewOnTop(View view, int animId);

	/** Hides a view shown by showViewOnTop, leaving with the animation animId. */
	void hideViewOnTop(View view, int animId);
}
