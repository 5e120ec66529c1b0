/*
 * Receives drag offsets, fling start points with velocities, and scale factors with their viewport
 * focus point.
 */
package com.sydavo.bbs.img;

public interface OnGestureListener
{
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float viewportX, float viewportY);
}
