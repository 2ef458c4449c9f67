package com.dortalix.youxiclient.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The verification-code button: counting down it is disabled and shows the seconds left with
 * textAfter; at the end it shows textBefore again. onding or a tap starts the countdown.
 */
public class TimeButton extends Button {
	private String textAfter = "", textBefore = "";
	/**
	 * The countdown lasts 60 seconds by default.
	 */
	private long lenght = 60 * 1000;
	private long left;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (left <= 0) {
				setText(textBefore);
				setEnabled(true);
				return;
			}
			// Shows the seconds left before counting down: 60000 ms shows 60 first and 1 last,
			// then textBefore a second later.
			setText(left / 1000 + textAfter);
			left -= 1000;
			handler.postDelayed(this, 1000);
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton setTextAfter(String textAfter) {
		this.textAfter = textAfter;
		return this;
	}

	public TimeButton setTextBefore(String textBefore) {
		this.textBefore = textBefore;
		return this;
	}

	/** Length of the countdown in milliseconds. */
	public TimeButton setLenght(long lenght) {
		this.lenght = lenght;
		return this;
	}

	/** Starts the countdown from the full length. */
	public void onding() {
		// Restarting drops a pending tick, so only one countdown runs.
		handler.removeCallbacks(tick);
		left = lenght;
		setEnabled(false);
		// The first tick runs at once, so the text changes on the tap itself.
		tick.run();
	}

	/** Stops the countdown; called when the screen closes. */
	public void onDestroy() {
		// Without this, the pending tick keeps the button and its screen alive and keeps setting
		// its text.
		handler.removeCallbacks(tick);
	}

	/** The listener runs first, then the countdown starts. */
	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the countdown starts.
				l.onClick(v);
				onding();
			}
		});
	}
}
