/*
 * Shows the all-news tab: a rotating banner of focus news with indicator dots and counters, above
 * a list of hot news, both loaded as JSON over HTTP GET. onCreateView and each pull-to-refresh
 * fire the focus-list and hot-news requests when the network is up. Their callbacks parse the
 * reply with Gson and, on error code 200, either rebuild the banner through updateUI and
 * fillGuanggao or refill the news list shown by NewsAllAdapter. Between onStart and onStop, a
 * single-thread scheduler advances currentItem every five seconds and posts to the main-thread
 * handler, which moves the pager. GuidePageslister then copies the selected item's title and
 * counts into the text views and recolors the dots.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.dortalix.youxiclient.adapter.NewsAllAdapter;
import com.dortalix.youxiclient.adapter.MyImageViewPagerAdapter;
import com.dortalix.youxiclient.bean.GetFocusListResponse;
import com.dortalix.youxiclient.bean.GetIndexNewsResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("ValidFragment")
public class NewsAllFragment extends Fragment implements View.OnClickListener {

	private View root;
	private ArrayList<View> viewList = new ArrayList<View>();// 翻页页面容器
	private ViewPager guidePages;
	private LinearLayout viewGroup;
	public TextView focus_title, foucs_heartv, foucs_disscuion, foucs_share,
			hits_tv1;// 顶部推荐新闻文字 和 点赞，评论数
	/**
	 * One indicator dot per banner page, at the same index as viewList; null before the first
	 * banner load and after an empty focus list, which makes the timer task skip.
	 */
	private ImageView[] imageViews;
	public NewsFragment newsFragment;// 定义资讯实例
	private PullToRefreshScrollView pullToRefreshScrollView;
	private SingleLayoutListView mPullRefreshListView;
	private ArrayList<GetFocusListResponse.FocustResponse> focusList = new ArrayList<GetFocusListResponse.FocustResponse>();// 焦点新闻列表
	/**
	 * The same list object is handed to NewsAllAdapter, so it is refilled in place and never
	 * replaced; otherwise notifyDataSetChanged would show stale rows.
	 */
	private List<GetIndexNewsResponse.NewsResponse> newslist = new ArrayList<GetIndexNewsResponse.NewsResponse>();
	NewsAllAdapter adapter;

	/**
	 * The given NewsFragment is only passed on to NewsAllAdapter; the no-arg constructor, which
	 * Android uses when it recreates a fragment, leaves it null.
	 */
	public NewsAllFragment(NewsFragment newsFragment) {// 构造函数
		super();
		this.newsFragment = newsFragment;
	}

	public NewsAllFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root outlives the fragment's view, so the layout and its refresh listener are built once
		// and reused when the view is recreated.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_news_all, null);
			initView();
		}
		// A reused root can still be attached to the previous container; returning it while it has
		// a parent would make the framework's addView throw IllegalStateException.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}

		// Both requests run on every view creation, so coming back to this tab reloads the banner
		// and the news list.
		if (NetUtil.hasNet(getActivity())) {
			getFocusListRequest();
			getHotNewsRequest();

		}
		return root;
	}

	public void initView() {
		// 组件初始化
		focus_title = (TextView) root.findViewById(R.id.focus_title);
		foucs_heartv = (TextView) root.findViewById(R.id.foucs_heartv);
		foucs_disscuion = (TextView) root.findViewById(R.id.foucs_disscuion);
		foucs_share = (TextView) root.findViewById(R.id.foucs_share);
		hits_tv1 = (TextView) root.findViewById(R.id.hits_tv1);
		guidePages = (ViewPager) root.findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) root.findViewById(R.id.viewGroup);
		pullToRefreshScrollView = (PullToRefreshScrollView) root
				.findViewById(R.id.pullToRefreshScrollView1);
		try {
			pullToRefreshScrollView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
						// 下拉刷新 touch
						@Override
						public void onRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							if (NetUtil.hasNet(getActivity())) {
								getFocusListRequest();
								getHotNewsRequest();

							}

						}

					});
		} catch (Exception e) {
			LogUtil.e("TAG", "下拉刷新出错");
		}
		mPullRefreshListView = (SingleLayoutListView) root
				.findViewById(R.id.news_all_listview);

	}

	/**
	 * Precondition: focusList is not empty, since item 0 is read below; updateUI only calls this
	 * when its size is above zero.
	 */
	public void fillGuanggao(final List<GetFocusListResponse.FocustResponse> focusList) {// 焦点新闻
		// A new list, so that the old adapter still finds its own pages to drop when fewer come.
		viewList = new ArrayList<View>();
		viewGroup.removeAllViews();
		for (int i = 0; i < focusList.size(); i++) {// 轮播
			ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			BitmapUtils.getBitmapUtils(getActivity(),
					DirUtils.getCachePath().getPath()).display(iv,
					focusList.get(i).bannerPictureUrl);// 加载网络图片
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			viewList.add(iv);
			// Each page captures its own index and the list passed in, so a click opens that
			// page's item even after the field is later pointed at another list.
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),
							NewDetailActivity.class);
					// The id goes to the detail screen as a string, made by appending an empty
					// string to it.
					i.putExtra("newsId",
							focusList.get(index).newsId + "");
					i.putExtra("title", "首页焦点");
					getActivity().startActivity(i);

				}

			});
		}
		guidePages.setAdapter(new MyImageViewPagerAdapter(viewList));
		guidePages.setOnPageChangeListener(new GuidePageslister());
		// The texts start from item 0, the page the new adapter shows first; later pages are
		// filled by onPageSelected.
		if (focusList.get(0).title != null) {
			focus_title.setText(focusList.get(0).title + "");
		}
		foucs_heartv.setText(focusList.get(0).gradeCount + "");
		foucs_disscuion.setText(focusList.get(0).discussionCount + "");
		foucs_share.setText(focusList.get(0).shareCount + "");
		hits_tv1.setText(focusList.get(0).visitCount + "");

		// 创建小圆点
		imageViews = new ImageView[viewList.size()];
		// Builds exactly as many dots as pages, so onPageSelected can index both arrays with the
		// same position.
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(7, 0, 7, 0);

			imageViews[i] = imageView;

			if (i == 0) {// 默认第一个为红色
				imageViews[i].setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.rect_cirl_small_red));
			} else {
				imageViews[i].setImageDrawable(getActivity().getResources()
						.getDrawable(R.drawable.rect_cirl_small_black));
			}

			viewGroup.addView(imageViews[i]);
		}
	}

	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Each start creates a fresh executor, because onStop shuts the previous one down and a
	 * shut-down executor cannot take new tasks; the first switch comes five seconds after start.
	 */
	@Override
	public void onStart() {
		// ViewPager自动轮播图片
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// onStop()方法执行，则scheduledExecutorService.shutdown()
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, // 初始化延时
				5,// 隔5秒切换一次
				TimeUnit.SECONDS);
		super.onStart();
	}

	/**
	 * Written by the timer thread and by onPageSelected, so after a swipe the rotation continues
	 * from the page the user picked.
	 */
	private int currentItem;// ViewPager自动轮播页数

	/**
	 * Runs on the scheduler's thread, not the UI thread, so it only computes the next index and
	 * leaves the pager move to the handler.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 焦点图还未加载时跳过，避免异常终止定时任务
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps to the first page: with 4 banners, index 3 becomes (3 + 1) % 4 = 0.
			currentItem = (currentItem + 1) % imageViews.length;
			// 此处应用handler来更新UI，否则可能会抛出CalledFromWrongThreadException的异常
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * The no-arg Handler binds to the Looper of the thread that constructs the fragment. The
	 * message carries no data; currentItem is read only when it is handled.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moving the pager fires onPageSelected on GuidePageslister, which updates the texts
			// and dots.
			guidePages.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onStop() {
		// 手动结束定时服务
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Only onPageSelected acts; the scroll callbacks are left empty.
	 */
	class GuidePageslister implements ViewPager.OnPageChangeListener {// ViewPage的监听事件
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 切换小的圆点
			currentItem = position;
			// position indexes focusList directly, which assumes the pager pages line up one to one
			// with the current focusList.
			if(focusList.get(position).title!=null){
				focus_title.setText(focusList.get(position).title + "");
			}
			foucs_heartv.setText(focusList.get(position).gradeCount + "");
			foucs_disscuion.setText(focusList.get(position).discussionCount + "");
			foucs_share.setText(focusList.get(position).shareCount + "");
			hits_tv1.setText(focusList.get(position).visitCount + "");
			// Exactly one dot, the one at the selected position, is red; all others are black.
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.rect_cirl_small_red));
				} else {
					imageViews[i].setImageDrawable(getResources().getDrawable(
							R.drawable.rect_cirl_small_black));
				}
			}
		}
	}

	public class MyViewPagerAdapter extends PagerAdapter {// ViewPage的适配器
		private List<View> mListViews;// 界面列表

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * The load-failed drawable is set on the display config of the instance returned here before
	 * the banner images are requested.
	 */
	public void updateUI() { // 加载焦点新闻的图片
		BitmapUtils display = BitmapUtils.getBitmapUtils(getActivity(),
				DirUtils.getCachePath().getPath());
		display.defaultDisplayConfig.setLoadFailedDrawable(getActivity()
				.getResources().getDrawable(R.drawable.picture_notfound_big));

		// An empty focus list takes the previous banners and dots away, so no page is left
		// that the list no longer holds.
		if (focusList.size() > 0) {
			fillGuanggao(focusList);// 推荐
		} else {
			guidePages.setAdapter(null);
			viewGroup.removeAllViews();
			// A null array makes ViewPagerTask return early until banners arrive again.
			imageViews = null;
		}
	}

	/**
	 * Sets the list's height so that every row shows at once, measuring each row built fresh from
	 * the adapter. It does nothing while no adapter is set.
	 */
	public void setListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mPullRefreshListView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null,
						mPullRefreshListView);
				// measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, so each row
				// reports its natural height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			ViewGroup.LayoutParams params = mPullRefreshListView
					.getLayoutParams();
			int d = mPullRefreshListView.getDividerHeight();
			// One divider is counted per row: 3 rows of 100 px with a 2 px divider give 300 + 2 *
			// 3 = 306 px.
			params.height = totalHeight + d * len;// listView.getDividerHeight()获取子项间分隔符占用的高度
													// params.height最后得到整个ListView完整显示需要的高度
			mPullRefreshListView.setLayoutParams(params);
		}
	}

	// 热门资讯
	public void getHotNewsRequest() {
		// Both requests show this dialog, and whichever answers first dismisses it.
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils httpUtils = HttpUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, WebInterface.getIndexNews(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						// The refresh spinner is stopped before the activity check, so it also
						// stops when the answer is dropped.
						pullToRefreshScrollView.onRefreshComplete();// 下拉刷新控件
						// An answer that comes after the user has left finds no activity and is dropped.
						if (getActivity() == null) {
							return;
						}
						String result = responseInfo.result;
						if (result != null) {
							Log.i("热门资讯json的值", result);
							Gson gson = new Gson();
							GetIndexNewsResponse hotl = gson.fromJson(result,
									GetIndexNewsResponse.class);

							// Only status code 200 counts as success; any other code goes to
							// ErrorCodeUtil.
							if (hotl.status.errorCode == 200) {

								newslist.clear();
								newslist.addAll(hotl.body.list);
								// The first successful answer creates the adapter; later ones
								// reuse it, because newslist was refilled in place.
								if (adapter == null) {
									adapter = new NewsAllAdapter(
											getActivity(), newslist,
											newsFragment);// 初始化资讯的adapter

									mPullRefreshListView.setAdapter(adapter);
									// 重新计算ListView的高度
									setListViewHeightBasedOnChildren();
								} else {
									adapter.notifyDataSetChanged();
									// 重新计算ListView的高度
									setListViewHeightBasedOnChildren();

								}

							} else {
								ErrorCodeUtil.getErrorCode(getActivity(),
										hotl.status.errorCode, 8888);
							}

						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						pullToRefreshScrollView.onRefreshComplete();// 下拉刷新控件
						// The activity check guards the toast, which needs a context.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});

	}

	// 焦点新闻
	public void getFocusListRequest() {
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils httpUtils = HttpUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, WebInterface.getFocusList(null),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The pull-to-refresh spinner is not stopped here; the hot-news callback
						// stops it.
						ProgressDialogUtil.dismissProgress();
						if (getActivity() == null) {
							return;
						}
						String result = responseInfo.result;
						if (result != null) {
							Log.i("焦点资讯json的值", result);
							Gson gson = new Gson();
							GetFocusListResponse focus = gson.fromJson(result,
									GetFocusListResponse.class);

							if (focus.status.errorCode == 200) {

								// The old list object is emptied before the field is pointed at
								// the parsed list. updateUI then rebuilds every page and dot from
								// the new list, or removes them all if it is empty.
								focusList.clear();
								focusList = focus.body.list;

								updateUI();

							} else {
								Toast.makeText(
										getActivity(),
										"连接数据" + focus.status.errorText,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed focus request only closes the dialog; the old banners stay and
						// no message is shown.
						ProgressDialogUtil.dismissProgress();
					}
				});
	}

}
