/*
 * Paired callbacks marking when a wheel's scrolling starts and finishes.
 */
package com.sydavo.view;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
