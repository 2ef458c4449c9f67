package com.dorrevex.live;

import android.content.Context;

/**
 * The video view of the local camera; its size changes are reported as local.
 */
public class LocalVideoView extends VideoView {
	/**
	 * Adds nothing to VideoView; the type alone marks the view as local.
	 */
	public LocalVideoView(Context context) {
		super(context);
	}
}
