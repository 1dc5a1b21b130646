package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a compound button that flips its checked state when tapped and tells its
 * OnCheckedChangeListener; the layout gives it its look per checked state.
 */
public class Switch extends CompoundButton {

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
