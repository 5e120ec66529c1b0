/*
 * Callback reporting which item index of a wheel was clicked.
 */
package com.sydavo.view;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
