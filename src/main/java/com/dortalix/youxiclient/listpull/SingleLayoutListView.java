package com.dortalix.youxiclient.listpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks its OnRefreshListener to reload, and a footer that
 * asks its OnLoadMoreListener for the next page, on a tap or, with auto load, when the list is
 * scrolled to its end. Load-more is on until setCanLoadMore(false); noMaorMessage marks the end
 * of the data until setCanLoadMore(true).
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states: DONE hides the header above the top of the list, PULL and RELEASE follow the
	 * finger, and REFRESHING keeps it fully shown until onRefreshComplete.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canLoadMore = true, autoLoadMore, loading, noMore, atEnd;

	private final LinearLayout header, footer, footerRow;
	private final TextView headerText, footerText;
	private final ProgressBar headerProgress, footerProgress;
	private final int headerHeight;
	private int state = DONE;
	/**
	 * This is the Y of the touch where the pull began. It is -1 while the list was not at its top,
	 * so no pull is measured.
	 */
	private float startY = -1;

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerText.setPadding(20, 30, 20, 30);
		header.addView(headerProgress);
		header.addView(headerText);
		// The header is measured once with unspecified specs, so headerHeight is known before
		// layout. The hidden header sits at a top padding of minus this height.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
		// The header is not selectable, so a tap on it is not a list item click.
		addHeaderView(header, null, false);

		footer = new LinearLayout(context);
		footerRow = new LinearLayout(context);
		footerRow.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setPadding(20, 30, 20, 30);
		footerRow.addView(footerProgress);
		footerRow.addView(footerText);
		footer.addView(footerRow, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// A tap on the footer asks for the next page under the same checks as auto load.
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		updateFooter();
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/** Turns load-more on or off; turning it on also clears an earlier end of data. */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (canLoadMore) {
			noMore = false;
		}
		updateFooter();
	}

	/** With auto load, scrolling to the end of the list loads the next page. */
	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	/** Hides the refresh header; harmless when no refresh is running. */
	public void onRefreshComplete() {
		setState(DONE);
	}

	/** Ends a load; harmless when none is running. */
	public void onLoadMoreComplete() {
		loading = false;
		updateFooter();
	}

	/** There is no more data: the footer says so and loads no further page. */
	public void noMaorMessage() {
		noMore = true;
		updateFooter();
	}

	private void loadMore() {
		// loading blocks a second request until onLoadMoreComplete, and noMore blocks it until
		// setCanLoadMore(true).
		if (loadMoreListener != null && canLoadMore && !loading && !noMore) {
			loading = true;
			// The footer shows its progress before the listener runs. A listener that calls
			// onLoadMoreComplete at once therefore leaves the footer showing the idle text.
			updateFooter();
			loadMoreListener.onLoadMore();
		}
	}

	private void updateFooter() {
		footerRow.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		// noMore wins over loading, so the end message shows without a spinner.
		footerProgress.setVisibility(loading && !noMore ? View.VISIBLE : View.GONE);
		footerText.setText(noMore ? "没有更多了" : loading ? "正在加载..." : "加载更多");
	}

	private void setState(int state) {
		this.state = state;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		if (state == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches go straight to the list and no second refresh can start.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a touch that lands while the first row (the header) is on screen can start
				// a pull.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag that scrolls the list back to its top starts the pull from there.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// The pull is half the finger's travel: a 200 px drag pulls the header by 100 px.
				// Upward drags give 0 or less.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull >= headerHeight ? RELEASE : PULL);
					// The padding grows from -headerHeight, so the header slides into view. Past
					// its own height it says release.
					header.setPadding(0, pull - headerHeight, 0, 0);
					// The move is consumed so the list does not scroll while pulling.
					return true;
				} else if (state != DONE) {
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			// A cancelled gesture counts as a release, so a header past the threshold still
			// refreshes.
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load fires only when the list comes to rest at its end, not on every scroll frame.
		if (scrollState == SCROLL_STATE_IDLE && atEnd && autoLoadMore) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This is true when the last row, the footer included, is on screen.
		atEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
	}
}
