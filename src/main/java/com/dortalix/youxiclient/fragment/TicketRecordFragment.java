/*
 * Shows the user's ticket orders in a pull-to-refresh list, fetched by POST from the ticket order
 * list endpoint and parsed with Gson. The root view is inflated once and reused. The list is
 * reloaded, when a network is present, on each view creation, on a pull-down refresh, on a login
 * return with result 8888 and on an order cancellation. Every successful response clears and
 * refills one shared list that backs the adapter. A 401 status gets one retry or a login screen
 * for the fragment's lifetime, and later 401s close MyFootmark_Activity instead.
 */
package com.dortalix.youxiclient.fragment;

import android.content.Intent;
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
import com.pellevel.youxiclient.activity.Cancle_OrderActivity;
import com.pellevel.youxiclient.activity.LoginActivity;
import com.pellevel.youxiclient.activity.MyFootmark_Activity;
import com.dortalix.youxiclient.adapter.TicketRecordAdapter;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.GetTicketOrderResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购票记录
 * 
 */

public class TicketRecordFragment extends Fragment implements Cancle_OrderActivity.cancelTicketOrderCallback
{
	private View root;

	public Long groupId;

	private SingleLayoutListView mPullRefreshListView;

	private TicketRecordAdapter adapter;
	/**
	 * Same list instance for the fragment's whole life: the adapter holds it, so responses must
	 * refill it in place rather than replace it.
	 */
	private List<GetTicketOrderResponse.TicketOrder> list = new ArrayList<>();
	/**
	 * Points at the most recently created fragment so other code can reach cancelSuccess without
	 * holding the fragment; each new instance overwrites it.
	 */
	public static Cancle_OrderActivity.cancelTicketOrderCallback cancelTicketOrder;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is cached, so initView and the callback registration run only on the
		// first call.
		if (root == null)
		{

			root = inflater.inflate(R.layout.fragment_ticket_record, null);
			initView();
			cancelTicketOrder = this;
		}

		// A cached root can still be attached to the previous container; detaching it avoids
		// Android rejecting a view that already has a parent.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null)
		{
			parent.removeView(root);
		}

		if (NetUtil.hasNet(getActivity())){
			getTicketOrderListRequest();
		}

		return root;
	}


	public  void  initView(){
		mPullRefreshListView = (SingleLayoutListView) root.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setAutoLoadMore(true);
		mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getTicketOrderListRequest();
			}
		});
	}
	public  void getTicketOrderListRequest(){
		ProgressDialogUtil.dismissProgress();
		ProgressDialogUtil.showProgress(getActivity(),"正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getTicketOrderList(),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						// Stops the pull-down indicator whether the request succeeds or fails;
						// onFailure does the same.
						mPullRefreshListView.onRefreshComplete();

						String result = responseInfo.result;
						if(result != null){
							Log.i("购票记录json的值",result);
							Gson gson = new Gson();
							GetTicketOrderResponse getTo = gson.fromJson(result, GetTicketOrderResponse.class);
							if(getTo.status.errorCode==200){

								// Clearing first means the list shows exactly the latest response,
								// with no duplicates from earlier loads; the adapter is built on
								// the first success only.
								list.clear();
								list.addAll(getTo.body.list);
								if(adapter == null){
									adapter = new TicketRecordAdapter(getActivity(),list);
									mPullRefreshListView.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
							}else if (getTo.status.errorCode==401){
								// 登录过期：先尝试重新请求一次，否则跳转登录
								if (!isOverdue){
									// Never reset, so only the first 401 in this fragment's life
									// gets a retry or the login screen.
									isOverdue=true;
									// If the user is still logged in locally, the same request is
									// repeated once; otherwise login opens with request code 294.
									if (DataUtil.islogin(getActivity())){
										getTicketOrderListRequest();
									}else {
										Intent i1 = new Intent(
												getActivity(),
												LoginActivity.class);
										startActivityForResult(i1,
												294);
									}
								}else {
									MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
								}
							}else{
								// 8888 here matches the result code that onActivityResult treats
								// as a reason to reload.
								ErrorCodeUtil.getErrorCode(getActivity(),getTo.status.errorCode,8888);

							}
						}else{
							Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						ProgressDialogUtil.dismissProgress();
						mPullRefreshListView.onRefreshComplete();

					}
				});


	}
	boolean isOverdue = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any screen returning 8888 triggers a reload,
		// not only the 294 login request.
		switch (resultCode) {
			case 8888:
				if (NetUtil.hasNet(getActivity())){
					getTicketOrderListRequest();
				}
				break;
		}
	}

	@Override
	public void cancelSuccess() {
		// Reloads after a cancellation so the list reflects the cancelled order.
		if (NetUtil.hasNet(getActivity())){
			getTicketOrderListRequest();
		}
	}
}
