/*
 * Shows the paged funding list under an app bar, with pull-to-refresh and automatic load-more in
 * pages of 5. fundinggetListRequest is the single loader: flag 1 replaces the list and flag 2
 * appends to it. The latest parsed response is kept in ff so that onLoadMore can check the size of
 * the last page. The adapter is created once over the same list, and onResume writes the current
 * unread count into the app bar badge.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.MainActivity;
import com.pellevel.youxiclient.activity.SponsorFundingActivity;
import com.dortalix.youxiclient.adapter.ZhongchouAdapter;
import com.dortalix.youxiclient.bean.FundingetListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;

/**
 * The annotation suppresses the lint check on the constructor that takes a MainActivity, which the
 * list adapter later receives.
 */
@SuppressLint("ValidFragment")
public class FundingFragment extends Fragment implements View.OnClickListener {

	private TextView header_titletv;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;
	private ImageView header_back_image;
	AppBaryx appBar;
	
	private View root;
	private ZhongchouAdapter zhongchouAdapter;
	private SingleLayoutListView listview;
	private int pageIndex = 0;
	/**
	 * Page size used for load-more; the first load and refresh pass 5 directly.
	 */
	private int pageSize = 5;
	/**
	 * Backing list handed to the adapter; it is cleared on flag 1 and appended to on flag 2.
	 */
	private ArrayList<FundingetListResponse.FundingetResponse> list = new ArrayList<FundingetListResponse.FundingetResponse>();
	private MainActivity ma;
	public FundingFragment() {
		
	}

	/**
	 * Last response parsed in onSuccess, whatever its status; it stays null until the first
	 * success callback.
	 */
	FundingetListResponse ff;

	public FundingFragment(MainActivity ma) {
		this.ma = ma;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused, then detached from any old parent so the container can attach
		// it again.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_zhongchou, null);
			initView();
		}
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		Log.i("lwq", "众筹页面");
		// Each time the view is created, page 0 is loaded again with flag 1, which replaces the
		// list instead of appending to it, so paging starts again from page 0.
		pageIndex = 0;
		if (NetUtil.hasNet(getActivity())) {
			fundinggetListRequest(0, 5, "", "", 1);
		}

		return root;
	}

	public void initView() {
		appBar=(AppBaryx) root.findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("众筹");
		header_count_image=appBar.getHeader_count_image();
		badgeCount_tv=appBar.getBadgeCount_tv();
		header_back_image=appBar.getHeader_back();
		header_count_image.setVisibility(View.VISIBLE);
		header_back_image.setVisibility(View.GONE);
		// The click listener sits on the back image, which is set GONE just above; onClick opens
		// SponsorFundingActivity for that id.
		header_back_image.setOnClickListener(this);
		listview = (SingleLayoutListView) root.findViewById(R.id.zclistview);
		listview.setAutoLoadMore(true);
		// Load-more stays off until the first pull-to-refresh turns it on.
		listview.setCanLoadMore(false);

		listview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageIndex = 0;
				listview.setCanLoadMore(true);
				if (NetUtil.hasNet(getActivity())) {
					fundinggetListRequest(0, 5, "", "", 1);
				}

			}

		});

		listview.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// ff holds the previous page, so fewer than 5 items (for example 3) shows the
				// no-more message; the counter is still advanced and the next page is still
				// requested.
				if (ff != null && ff.body != null && ff.body.list.size() < 5) {
					listview.noMaorMessage();
				}
				pageIndex = pageIndex + 1;
				if (NetUtil.hasNet(getActivity())) {
					fundinggetListRequest(pageIndex, pageSize, "", "", 2);
				}
			}
		});

	}

	/**
	 * 获取众筹列表
	 * 
	 * @param page_Index
	 *            返回第几页
	 * @param pageSize
	 *            每页的项目数量
	 * @param lowerId
	 *            最小值
	 * @param upperId
	 *            最大值
	 * @param flag
	 *            1 刷新列表，2 追加下一页
	 */
	public void fundinggetListRequest(int page_Index, int pageSize,
			String lowerId, String upperId, final int flag) {
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		// Paging values go into the URL built by WebInterface, and the request is a GET with no
		// body parameters.
		HttpUtils.getHttpUtils().send(
				HttpRequest.HttpMethod.GET,
				WebInterface.fundingetList(page_Index, pageSize, lowerId,
						upperId), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;// 接收json返回的值
						if (result != null) {
							Log.i("众筹讨论json的值", result);
							Gson gson = new Gson();
							 ff = gson.fromJson(result,
									FundingetListResponse.class);

							if (ff.status.errorCode == 200) {
								switch (flag) {
								case 1:
									list.clear();
									list.addAll(ff.body.list);
									break;
								case 2:
									list.addAll(ff.body.list);
									break;
								}

								// The adapter takes ma as its context and shares the list
								// reference, so later pages only need notifyDataSetChanged.
								if (null == zhongchouAdapter) {
									zhongchouAdapter = new ZhongchouAdapter(
											ma, list);
									listview.setAdapter(zhongchouAdapter);
								} else {
									zhongchouAdapter.notifyDataSetChanged();
								}

							} else {
								Toast.makeText(getActivity(),
										"连接数据" + ff.status.errorText,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

						// The dialog and both list indicators are closed after every outcome of
						// onSuccess, including a null body or an error status.
						ProgressDialogUtil.dismissProgress();
						listview.onRefreshComplete();
						listview.onLoadMoreComplete();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						listview.onRefreshComplete();
						listview.onLoadMoreComplete();
						Toast.makeText(getActivity(), "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();

					}
				});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			Intent i=new Intent(getActivity(), SponsorFundingActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		// Runs after onCreateView, so badgeCount_tv is already set; the unread count is copied
		// from Login_IM_Util, and this view is stored in the static AppBaryx.badgeCount_tv field.
		badgeCount_tv.setText(Login_IM_Util.badgeCount+"");
		AppBaryx.badgeCount_tv=badgeCount_tv;
		super.onResume();
	}
}
