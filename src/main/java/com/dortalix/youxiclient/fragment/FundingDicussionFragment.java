/*
 * Shows the discussion thread of one funding item in a pull-to-refresh list, and opens the compose
 * screen for new posts and replies. The funding detail comes from the fragment arguments, and its
 * fundingId becomes subjectId for every request. getDiscussionListRequest is the single loader:
 * flag 1 rebuilds dlist from page 0 and flag 2 appends the next page. Its callback creates the
 * adapter once and afterwards only notifies it. Refresh, load-more, returning from the compose
 * screen and adapter callbacks through onClickTongYong all lead to that method.
 */
package com.dortalix.youxiclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.Appraise_Activity;
import com.dortalix.youxiclient.adapter.DiscussionFundingAdapter;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FundingDicussionFragment extends Fragment implements View.OnClickListener, OnClickTongYong1 {
	public TextView discuss_editetxt;
	private View root;
	private SingleLayoutListView mPullRefreshListView;
	/**
	 * Rows handed to the adapter; after a refresh it starts with a null entry ahead of the fetched
	 * items.
	 */
	private List<DiscussionGetListResponse.Discussion> dlist = new ArrayList<DiscussionGetListResponse.Discussion>();
	/**
	 * Holds only the most recent page as returned by the server; onLoadMore compares its size with
	 * 20 to decide whether to show the no-more message.
	 */
	private List<DiscussionGetListResponse.Discussion> dl = new ArrayList<DiscussionGetListResponse.Discussion>();
	private DiscussionFundingAdapter discussionAdapter;
	private FundinGetDeatailResponse fdr;
	private String subjectId;
	/**
	 * Zero-based page counter for load-more, sent as text: after one load-more pageIndex is 1 and
	 * the request carries "1".
	 */
	private int pageIndex = 0;
	private int pageSize = 20;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once, and later calls reuse the same root; the
		// static DataUtil.dicussionFragment reference is also set only on that first pass.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_taolun, null);
			initView();
			DataUtil.dicussionFragment = this;
		}
		// A reused root may still be attached to the previous container, and a view can have only
		// one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		// The arguments must carry a FundinGetDeatailResponse under this key; the item's fundingId
		// is turned into text, so 42 becomes "42".
		fdr = (FundinGetDeatailResponse) getArguments().getSerializable(
				"FundinGetDeatailResponse");
		subjectId = fdr.body.item.fundingId + "";
		// Without a network nothing is requested and the list stays as it was.
		if (NetUtil.hasNet(getActivity())) {
			getDiscussionListRequest(3, subjectId, "0", "20", "", "", 1);

		}

		return root;
	}

	public void initView() {
		mPullRefreshListView = (SingleLayoutListView) root
				.findViewById(R.id.discussion_listview);
		mPullRefreshListView.setAutoLoadMore(true);

		mPullRefreshListView
				.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A refresh restarts paging and re-enables load-more, then reloads page 0
						// with size 20 in replace mode.
						pageIndex = 0;
						mPullRefreshListView.setCanLoadMore(true);
						if (NetUtil.hasNet(getActivity())) {
							getDiscussionListRequest(3, subjectId, "0", "20",
									"", "", 1);
						}
					}
				});
		mPullRefreshListView
				.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						// dl holds the previous page, so a page shorter than 20 items triggers the
						// no-more message; the counter is still advanced and the next page is
						// still requested.
						if (dl.size() < 20) {
							mPullRefreshListView.noMaorMessage();
						}
						pageIndex++;
						if (NetUtil.hasNet(getActivity())) {
							getDiscussionListRequest(3, subjectId, pageIndex
									+ "", pageSize + "", "", "", 2);
						}

					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 获取讨论列表
	 * 
	 * @param subjectType
	 *            讨论所属类的类型
	 * @param subject_Id
	 *            所属对象ID
	 * @param page_Index
	 *            获取第几页
	 * @param pageSize
	 *            每页返回多少条
	 * @param lowerId
	 *            最小值
	 * @param upperId
	 *            最大值
	 * @param flag
	 *            1 刷新列表，2 追加下一页
	 */
	public void getDiscussionListRequest(Integer subjectType,
			String subject_Id, String page_Index, String pageSize,
			String lowerId, String upperId, final int flag) {
		// The progress dialog shown here is dismissed in both the success and the failure
		// callback.
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		RequestParams params = new RequestParams();
		// Every parameter goes into the query string even though the method is POST; all callers
		// here send lowerId and upperId as empty strings.
		params.addQueryStringParameter("subjectType", subjectType + "");
		params.addQueryStringParameter("subjectId", subject_Id);
		params.addQueryStringParameter("pageIndex", page_Index);
		params.addQueryStringParameter("pageSize", pageSize);
		params.addQueryStringParameter("lowerId", lowerId);
		params.addQueryStringParameter("upperId", upperId);

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getDiscussionList(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;// 接收json返回的值
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							DiscussionGetListResponse dis = gson.fromJson(
									result, DiscussionGetListResponse.class);

							// Only errorCode 200 counts as success; any other status shows
							// errorText and leaves both lists untouched.
							if (dis.status.errorCode == 200) {
								// dl is replaced rather than added to, so it always mirrors the
								// latest page alone.
								dl.clear();
								dl.addAll(dis.body.list);
								switch (flag) {
								case 1:
									dlist.clear();
									// A null row is placed at position 0 on refresh, so with 15
									// fetched items dlist holds 16 entries; appended pages add no
									// such row.
									dlist.add(null);
									dlist.addAll(dis.body.list);
									break;
								case 2:
									dlist.addAll(dis.body.list);
									break;
								}

								// The adapter keeps the dlist reference, so it is created once
								// with subject type 3 and this fragment as its click callback;
								// later responses only pass the new totalCount and notify it.
								if (discussionAdapter == null) {
									discussionAdapter = new DiscussionFundingAdapter(
											getActivity(), dlist, 3, subjectId,
											FundingDicussionFragment.this);
									discussionAdapter
											.setdata(dis.body.totalCount);
									mPullRefreshListView
											.setAdapter(discussionAdapter);
								} else {
									discussionAdapter
											.setdata(dis.body.totalCount);
									discussionAdapter.notifyDataSetChanged();
								}

							} else {
								Toast.makeText(getActivity(),
										"连接数据" + dis.status.errorText,
										Toast.LENGTH_SHORT).show();
							}

						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

						// Both the refresh and load-more indicators are finished whichever flag
						// started the request, including when the body was null or the status was
						// an error.
						ProgressDialogUtil.dismissProgress();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadMoreComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadMoreComplete();
						Toast.makeText(getActivity(), "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pageIndex is reset for every request code, but page 0 is reloaded only for 1000 (after a
		// reply) and 2000 (after a new post); resultCode is not checked.
		pageIndex = 0;
		switch (requestCode) {
		case 1000:
			// 回复成功
			getDiscussionListRequest(3, subjectId, "0", "20", "", "", 1);
			break;
		case 2000:
			// 讨论成功
			getDiscussionListRequest(3, subjectId, "0", "20", "", "", 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickTongYong(int id, String canshu, String publishUserName,
			String content) {
		// id picks the action: 1 replies to discussion canshu, 2 starts a new discussion with an
		// empty discussId, and 3 reloads page 0. The requestCode extra matches the code given to
		// startActivityForResult. Cases 1 and 2 don't check the network.
		Intent i = new Intent(getActivity(), Appraise_Activity.class);
		switch (id) {
		case 1:// 回复讨论
			i.putExtra("subjectType", 3);
			i.putExtra("subjectId", subjectId);
			i.putExtra("discussId", canshu);
			i.putExtra("publishUserName", publishUserName);
			i.putExtra("content", content);
			i.putExtra("requestCode", 1000);
			startActivityForResult(i, 1000);
			break;
		case 2:// 发表讨论
			i.putExtra("subjectType", 3);
			i.putExtra("subjectId", subjectId);
			i.putExtra("discussId", "");
			i.putExtra("requestCode", 2000);
			startActivityForResult(i, 2000);
			break;
		case 3:// 刷新列表
			if (NetUtil.hasNet(getActivity())) {
				getDiscussionListRequest(3, subjectId, "0", "20", "", "", 1);
			}

			break;
		}
	}

}
