package com.dortalix.youxiclient.wheel.widget;

/**
 * Told when a WheelView starts moving under a drag and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	/**
	 * Called once per gesture, before the first movement it causes.
	 */
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
