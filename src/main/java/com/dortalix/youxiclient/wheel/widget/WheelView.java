/*
 * Keeps the current item index and a pixel offset, and scrollBy is the one path that moves them.
 * It turns an offset past half an item into a change of current item and tells the changing
 * listeners. Drags call scrollBy directly through the gesture detector. Flings and the final
 * centring run the Scroller instead, and computeScroll passes the Scroller's position changes to
 * scrollBy on each frame. When the Scroller stops, justify either starts a short scroll that
 * cancels the leftover offset or, with the offset already zero, ends the scroll and tells the
 * scrolling listeners.
 */
package com.dortalix.youxiclient.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dortalix.youxiclient.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: dragged or flung it turns, the item in the middle band is the
 * current one, and it always comes to rest centred on an item. Changing listeners hear every
 * change of the current item, scrolling listeners the start of a drag and the final rest.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	/**
	 * Views by item index, filled lazily by getItem and reused on every draw. The adapter never
	 * gets a convertView, so each index is built once per adapter.
	 */
	private final SparseArray<View> items = new SparseArray<View>();
	private int visibleItems = 5;
	private int currentItem;
	/** How far the current item is drawn below the middle, in pixels. */
	private int offset;
	private int lastScrollY;
	/**
	 * scrolling holds from the first drag or fling until the wheel rests centred. animating means
	 * the Scroller is driving computeScroll. justifying marks that the running animation is the
	 * centring one.
	 */
	private boolean scrolling, animating, justifying;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint bandPaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		bandPaint.setColor(0x22000000);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				scrollBy((int) -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				// The Scroller starts at 0, and computeScroll hands scrollBy only the difference
				// from lastScrollY, so lastScrollY must be reset with each new animation.
				lastScrollY = 0;
				animating = true;
				justifying = false;
				scroller.fling(0, 0, 0, (int) vy, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	/** Sets the items; a new adapter also redraws every item. */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		items.clear();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 5 items, 9 becomes 4 and -2 becomes 0. The offset
		// is reset so the chosen item is drawn centred.
		index = Math.max(0, Math.min(index, count - 1));
		offset = 0;
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItem(int index) {
		View v = items.get(index);
		if (v == null) {
			v = viewAdapter.getItem(index, null, null);
			items.put(index, v);
		}
		return v;
	}

	/**
	 * Every item is taken to be as tall as item 0, measured without limits. An empty adapter gives
	 * 40dp, and the result is never below 1 pixel.
	 */
	private int getItemHeight() {
		if (getCount() == 0) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		View v = getItem(0);
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return Math.max(1, v.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight(), top = (getHeight() - h) / 2;
		canvas.drawRect(0, top, getWidth(), top + h, bandPaint);
		// One item beyond the visible half is drawn on each side, so items sliding in at the edges
		// are already drawn. With 5 visible items, side is 3 and indexes current-3 to current+3
		// are tried.
		int side = visibleItems / 2 + 1;
		for (int i = currentItem - side; i <= currentItem + side; i++) {
			if (i < 0 || i >= getCount()) {
				continue;
			}
			View v = getItem(i);
			v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, getWidth(), h);
			canvas.save();
			// With h 40, currentItem 2 and offset 10, item 3 is drawn 50 pixels below the band's
			// top and item 2 sits 10 pixels into the band.
			canvas.translate(0, top + (i - currentItem) * h + offset);
			v.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any fling or centring at once, so the finger takes over from the
			// current position.
			scroller.forceFinished(true);
			animating = false;
		}
		// An up that the detector does not consume, meaning not a fling, starts the centring.
		// After a fling, computeScroll calls justify once the Scroller stops.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/** Moves the wheel by dy pixels, changing the current item each half item moved. */
	private void scrollBy(int dy) {
		int h = getItemHeight(), old = currentItem;
		offset += dy;
		// Trace with h 40: an offset of 25 is over 20, so currentItem drops by one and offset
		// becomes -15, drawing the new item 15 pixels above the middle.
		while (offset > h / 2 && currentItem > 0) {
			currentItem--;
			offset -= h;
		}
		while (offset < -h / 2 && currentItem < getCount() - 1) {
			currentItem++;
			offset += h;
		}
		// At either end the wheel cannot move further, so the offset is dropped and a running
		// fling stops there.
		if ((currentItem == 0 && offset > 0) || (currentItem == getCount() - 1 && offset < 0)) {
			offset = 0;
			scroller.forceFinished(true);
		}
		if (old != currentItem) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/** Turns the wheel the rest of the way to centre the current item. */
	private void justify() {
		if (offset != 0) {
			lastScrollY = 0;
			animating = true;
			justifying = true;
			scroller.startScroll(0, 0, 0, -offset, 300);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (!animating) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
		}
		// When a fling ends, justify starts the centring. When the centring ends, offset is forced
		// to 0 to clear any rounding remainder, so justify takes its else branch and tells the
		// listeners.
		if (scroller.isFinished()) {
			animating = false;
			if (justifying) {
				justifying = false;
				offset = 0;
			}
			justify();
		}
	}
}
