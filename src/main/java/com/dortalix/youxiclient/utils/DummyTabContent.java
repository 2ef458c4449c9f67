package com.dortalix.youxiclient.utils;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Empty content for a tab whose real content is a fragment shown elsewhere.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context context;

	public DummyTabContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		// Returns a fresh, empty view for each tab; it holds no state.
		return new View(context);
	}
}
