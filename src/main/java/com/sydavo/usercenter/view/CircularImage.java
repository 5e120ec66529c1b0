/*
 * Clips an ImageView's drawing to a centred circle; for example, a 200x120 view shows a circle 120
 * pixels across.
 */
package com.sydavo.usercenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（头像）：只画出以视图中心为圆心、短边为直径的圆内部分
 */
public class CircularImage extends ImageView {

	private final Path clip = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The same path is reset and rebuilt on every draw, so a change of size needs no extra
		// handling.
		clip.reset();
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// The save and restore around the clip keep it from affecting anything drawn later on the
		// same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
