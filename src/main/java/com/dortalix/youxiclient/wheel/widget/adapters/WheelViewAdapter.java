package com.dortalix.youxiclient.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView.
 */
public interface WheelViewAdapter {
	/**
	 * Returning 0 leaves the wheel empty and ignoring touches.
	 */
	int getItemsCount();

	/** The view of an item, made anew or filled into convertView; null for an index out of range. */
	View getItem(int index, View convertView, ViewGroup parent);
}
