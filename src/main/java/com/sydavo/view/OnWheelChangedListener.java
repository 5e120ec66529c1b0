/*
 * Callback a wheel invokes with its previous and new value when the value changes.
 */
package com.sydavo.view;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
