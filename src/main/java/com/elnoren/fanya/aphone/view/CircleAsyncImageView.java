/*
 * An AsyncImageView that clips its drawing to the largest circle that fits inside the view.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形显示的AsyncImageView
 */
public class CircleAsyncImageView extends AsyncImageView {

	private final Path path = new Path();

	public CircleAsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// Rebuilt on every draw so it follows size changes; a 100x60 view gets centre (50, 30) and
		// radius 30.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring removes the clip so later drawing on the same canvas is not cut to the circle.
		canvas.restore();
	}
}
