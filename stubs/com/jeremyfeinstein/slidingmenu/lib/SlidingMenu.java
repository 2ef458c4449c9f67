// Stand-in for SlidingMenu: a RelativeLayout that takes over the activity's content and lays the
// menu (inflated from setMenu's layout) over it at the chosen side, leaving the behind offset of
// content uncovered. showMenu shows it and showContent hides it; there is no sliding animation and
// no swipe gesture, so the touch mode changes nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int behindOffset;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setMenu(int layoutResId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
		menu.setVisibility(GONE);
		menu.setClickable(true); // touches on the open menu don't reach the content under it
		addView(menu);
		layoutMenu();
	}

	public void setBehindOffsetRes(int dimenResId) {
		behindOffset = getResources().getDimensionPixelSize(dimenResId);
		layoutMenu();
	}

	/** Moves the activity's content view into this layout, under the menu (SLIDING_CONTENT). */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is never read; SlidingMenu itself moves the window's decor content, not just
		// the content view, for SLIDING_WINDOW.
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		while (frame.getChildCount() > 0) {
			View content = frame.getChildAt(0);
			frame.removeViewAt(0);
			addView(content, getChildCount() - (menu != null ? 1 : 0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		frame.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(GONE);
		}
	}

	private void layoutMenu() {
		if (menu == null) {
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mode == RIGHT) {
			params.leftMargin = behindOffset;
		} else {
			params.rightMargin = behindOffset;
		}
		menu.setLayoutParams(params);
	}
}
