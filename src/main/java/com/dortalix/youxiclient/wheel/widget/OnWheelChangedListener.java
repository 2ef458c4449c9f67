package com.dortalix.youxiclient.wheel.widget;

/**
 * Told when the centre item of a WheelView changes.
 */
public interface OnWheelChangedListener {
	/**
	 * Indexes of the old and new current item; a fast turn can skip several items at once.
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
