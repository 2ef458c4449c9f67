package com.dortalix.youxiclient.utils;

import android.content.Context;

import com.dortalix.youxiclient.share.SharePagerView;

/**
 * The share sheet for a text and an image; the same dialog as SharePagerView, with no page to
 * link.
 */
public class AndroidShare extends SharePagerView {

	public AndroidShare(Context context, String msgText, String imgUrl) {
		// The empty last argument is the page link, which this sheet has none of.
		super(context, msgText, imgUrl, "");
	}
}
