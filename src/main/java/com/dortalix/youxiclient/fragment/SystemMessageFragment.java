/*
 * Shows system notices as a paged list, fetched by POST and parsed with Gson. onCreateView and
 * pull-to-refresh load page 0 with flag 1, which replaces the list. Load-more advances pageIndex
 * and appends with flag 2. onActivityResult with result code 8888 clears the list and the paging
 * state, then loads page 0 again. The callbacks share the list, the adapter and the last reply
 * with the listeners.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.vallemex.impp.fragment.BaseFragment;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.SysNoticeAdapter;
import com.dortalix.youxiclient.bean.GetSysNoticeListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check objects to the constructor that takes an argument; the no-argument
 * one remains.
 */
@SuppressLint("ValidFragment")
public class SystemMessageFragment extends BaseFragment {

	private SingleLayoutListView mPullRefreshListView;
	public SysNoticeAdapter adapter;
	private View root;

	long lowerId=0;             
	 long upperId=0;     
	public int pageIndex=0;             
	 public int pageSize=20; 

	/**
	 * Last parsed reply; onLoadMore reads its page size to decide whether to show the end message.
	 */
	GetSysNoticeListResponse noticeListResponse;
	List<GetSysNoticeListResponse.Notice> list=new ArrayList<GetSysNoticeListResponse.Notice>();
	
	public SystemMessageFragment() {
		super();
		
	}
	/**
	 * The topic is handed on to BaseFragment.
	 */
	public SystemMessageFragment(String topic) {
		super(topic);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (root == null) {
			// Inflated once; later view creations reuse the cached root.
			root = inflater.inflate(R.layout.fragment_myfooot, null);
			initView();
		}

		// The cached root is detached from an earlier parent so it can be attached again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		if (NetUtil.hasNet(getActivity())) {
			DataUtil.islogin(getActivity());
			getSysNoticeList(0, pageSize, 0, 0, 1);
		}
		return root;
	}

	public void initView() {
		mPullRefreshListView = (SingleLayoutListView) root
				.findViewById(R.id.foot_info_listview);
		mPullRefreshListView.setAutoLoadMore(true);
		// 设置下拉加载监听
		mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts paging at page 0 and enables load-more again.
				pageIndex = 0;
				mPullRefreshListView.setCanLoadMore(true);
				if (NetUtil.hasNet(getActivity())) {
					getSysNoticeList(0, pageSize, 0, 0, 1);
				}
			}
		});
		// 设置加载更多监听
		mPullRefreshListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// A short last page means nothing more, but one more request is still sent; with
				// no page yet, or an error reply, there is none to judge by.
				if(noticeListResponse!=null&&noticeListResponse.body!=null&&noticeListResponse.body.list.size()<pageSize){
					mPullRefreshListView.noMaorMessage();
				}
				// After page 0 has loaded, this asks for page 1 with flag 2, so its notices are
				// appended.
				pageIndex++;
				if(list.size()>0){
					// The guard skips get(-1) on an empty list; otherwise upperId takes the id of
					// the last notice held.
					upperId=list.get(list.size()-1).noticeId;
				}
				if (NetUtil.hasNet(getActivity())) {
					getSysNoticeList(pageIndex, pageSize, 0, upperId, 2);
				}
			}
		});
	}

	/**
	 * Only pageIndex and pageSize go into the query string.
	 */
	public void getSysNoticeList(int pageIndex, int pageSize, long lowerId,
			long upperId, final int flag) {

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getSysNoticeList(), params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (json != null) {
							Log.i("获取系统消息json的值", json);
							Gson g = new Gson();

							noticeListResponse= g.fromJson(json, GetSysNoticeListResponse.class);
							// Success is judged by the status code inside the JSON, not by the
							// HTTP status.
							if (noticeListResponse.status.errorCode == 200) {
								switch (flag) {
								case 1:
									list.clear();
									list.addAll(noticeListResponse.body.list);
									break;
								case 2:
									list.addAll(noticeListResponse.body.list);
									break;
								}
								// The adapter shares the list object, so later replies only need a
								// notify.
								if (adapter == null) {
									adapter = new SysNoticeAdapter(getActivity(),list);
									mPullRefreshListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							} else {
								ErrorCodeUtil.getErrorCode(getActivity(),noticeListResponse.status.errorCode, 8888);
							}
						} else {
							Toast.makeText(getActivity(), "连接数据失败",Toast.LENGTH_SHORT).show();
						}
						// Both states are ended, since either a refresh or a load-more may be
						// waiting.
						ProgressDialogUtil.dismissProgress();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadMoreComplete();
					}
	
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						ProgressDialogUtil.dismissProgress();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.onLoadMoreComplete();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code; only 8888 causes a reload.
		switch (resultCode) {
		case 8888:
			lowerId=0;             
			 upperId=0;     
			 pageIndex=0;
			 list.clear();
			 // The adapter may not exist yet if no good reply has arrived.
			 if (adapter != null) {
				 adapter.notifyDataSetChanged();
			 }
			 // The reload is sent without a network check, unlike the listeners.
			 getSysNoticeList(0, pageSize, 0, 0, 1);
			break;

		default:
			break;
		}
	}
	
	
}
