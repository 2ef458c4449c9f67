/*
 * Shows one unpaged list of records fetched by POST from WebInterface.getFundingOrderList and
 * parsed with Gson. Each view creation and each pull-to-refresh calls getFundingOrderListRequest.
 * Each successful reply replaces the whole list, and the adapter is created on the first good
 * reply and only notified after that.
 */
package com.dortalix.youxiclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.RaiseRecordAdapter;
import com.dortalix.youxiclient.bean.GetFundingOrderResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class RaiseRecordFragment extends Fragment{
	private SingleLayoutListView mPullRefreshListView;
	private RaiseRecordAdapter adapter;
	public Long groupId;
	//request back model
	List<GetFundingOrderResponse.FundingOrder> list=new ArrayList<GetFundingOrderResponse.FundingOrder>();
	private View root;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
			// Inflated only once; later view creations reuse the cached root.
			if (root == null) {
				root = inflater.inflate(R.layout.fragment_raise_record, null);
				initView();
			}
			// The cached root is detached from any earlier parent so it can be returned and
			// attached again.
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
			// No network check is made here; a failed request ends in onFailure.
			getFundingOrderListRequest();
			return root;
		}

		public void initView() {
			mPullRefreshListView = (SingleLayoutListView) root.findViewById(R.id.pull_refresh_list);
			mPullRefreshListView.setAutoLoadMore(true);
			// 设置下拉加载监听
			mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							getFundingOrderListRequest();
						}
					});
						}	
		
		public void getFundingOrderListRequest() {
			// A dialog still showing from an earlier request is closed before a new one is shown.
			ProgressDialogUtil.dismissProgress();
			ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
			HttpUtils.getHttpUtils().send(
					HttpRequest.HttpMethod.POST,
					WebInterface.getFundingOrderList(),
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog and the refresh header are closed before the activity
							// check, so they end even when the reply is then dropped.
							ProgressDialogUtil.dismissProgress();
							mPullRefreshListView.onRefreshComplete();
							// An answer that comes after the user has left finds no activity and is
							// dropped.
							if (getActivity() == null) {
								return;
							}
							String json = responseInfo.result;
							if (json != null) {
								Log.i("getFundingOrderListRequest==json的值", json);
								Gson g = new Gson();
								GetFundingOrderResponse getfo = g.fromJson(
										json, GetFundingOrderResponse.class);
								
								if (getfo.status.errorCode == 200) {
									// Each reply replaces the records entirely; there is no
									// paging.
									list.clear();
									list.addAll(getfo.body.list);
									// The adapter keeps the same list object, so notifying it is
									// enough on later replies.
									if (adapter == null) {
										adapter = new RaiseRecordAdapter(getActivity(),list);
										mPullRefreshListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
								} else {
									// Error codes other than 200 go to ErrorCodeUtil together with
									// 8888.
									ErrorCodeUtil.getErrorCode(getActivity(),
											getfo.status.errorCode, 8888);
								}
							} else {
								Toast.makeText(getActivity(), "连接数据失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The toast needs an activity; the dialog and refresh cleanup below
							// run either way.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
							ProgressDialogUtil.dismissProgress();
							mPullRefreshListView.onRefreshComplete();
						}
					});
		}
}
