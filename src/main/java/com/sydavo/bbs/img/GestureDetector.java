/*
 * Contract for consuming touch events, reporting an active scale gesture and forwarding gestures
 * to a listener.
 */
package com.sydavo.bbs.img;

import android.view.MotionEvent;

public interface GestureDetector
{
	public boolean onTouchEvent(MotionEvent event);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);
}
