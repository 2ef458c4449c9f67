package com.dortalix.youxiclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.utils.DataUtil;

/**
 * The header bar of the screens: back button, title, side texts and the message icon with its
 * unread badge. The message icon opens the message centre, or the login screen when nobody is
 * signed in.
 */
public class AppBaryx extends LinearLayout {
	/** The badge of the screen in front, so that unread-count updates reach the visible bar. */
	public static TextView badgeCount_tv;

	private ImageView header_back;
	private TextView header_titletv, header_conetnt, headercancel, type_city, badgeCount;
	private FrameLayout header_count_image;

	public AppBaryx(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.appbaryx_header);
	}

	protected AppBaryx(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		// A background set in the layout XML is kept; only a bar without one gets the dark
		// default.
		if (getBackground() == null) {
			setBackgroundColor(0xFF333333);
		}
		// Inflated into this bar itself, so the lookups below find its children.
		LayoutInflater.from(context).inflate(layout, this, true);
		header_back = (ImageView) findViewById(R.id.header_back);
		header_titletv = (TextView) findViewById(R.id.header_title);
		header_conetnt = (TextView) findViewById(R.id.header_conetnt);
		headercancel = (TextView) findViewById(R.id.header_cancel);
		type_city = (TextView) findViewById(R.id.type_zixun);
		badgeCount = (TextView) findViewById(R.id.header_badge);
		// The layout must contain header_count, since it is used at once; the other ids are only
		// read by callers.
		header_count_image = (FrameLayout) findViewById(R.id.header_count);
		header_count_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context ctx = getContext();
				// Passes the saved user name, or "" when none was saved, and whether someone is
				// signed in.
				Login_IM_Util.autoSignIn(ctx, ctx.getSharedPreferences("userinfo",
						Context.MODE_PRIVATE).getString("userName", ""), DataUtil.islogin(ctx));
			}
		});
	}

	public ImageView getHeader_back() {
		return header_back;
	}

	public TextView getHeader_titletv() {
		return header_titletv;
	}

	public FrameLayout getHeader_count_image() {
		return header_count_image;
	}

	/**
	 * Returns this bar's own badge, not the static badgeCount_tv.
	 */
	public TextView getBadgeCount_tv() {
		return badgeCount;
	}

	public TextView getHeader_conetnt() {
		return header_conetnt;
	}

	public TextView getHeadercancel() {
		return headercancel;
	}

	public TextView getType_city() {
		return type_city;
	}
}
