/*
 * Shows one group's items as a paged list, fetched over HTTP as JSON and parsed with Gson.
 * onCreateView reads groupId from the arguments and loads page 0. Pull-to-refresh also reloads
 * page 0 and replaces the list (flag 1). Load-more advances pageIndex and appends (flag 2).
 * getListRequest's callback fills the shared list field, builds the adapter on the first good
 * reply and only notifies it after that. Both callbacks close the progress dialog and end the
 * list's refresh and load-more states.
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
import com.dortalix.youxiclient.adapter.NewsGroupListFragmentAdapter;
import com.dortalix.youxiclient.bean.GetFocusListResponse;
import com.dortalix.youxiclient.bean.GetListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;

public class NewsGroupListFragment extends Fragment {

	private SingleLayoutListView mPullRefreshListView;
	private NewsGroupListFragmentAdapter adapter;
	private View root;
	
	//models
	private ArrayList<GetListResponse.GetList> list=new ArrayList<GetListResponse.GetList>();
	private ArrayList<GetFocusListResponse.FocustResponse> focusList=new ArrayList<GetFocusListResponse.FocustResponse>();
	/**
	 * Last parsed reply, kept so onLoadMore can judge whether the last page came back short; each
	 * successful HTTP reply overwrites it, even one carrying an error code.
	 */
	GetListResponse listResponse;
	
	//rquest Params
	public int pageIndex=0;
	/**
	 * pageIndex is the zero-based page number sent to the server.
	 */
	public int pageSize=20;
	
	//pass parem
	public Long parentGroupId;
	public Long groupId;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
		// Inflate and wire the list only once; later calls reuse the cached root.
		if (root == null) {
			// Inflated with no parent; the framework attaches the returned view to the fragment's
			// container.
			root = inflater.inflate(R.layout.fragment_jushuo, null);
			initView();
			pageIndex=0;
			pageSize=20;
		}
		
		// The cached root may still be attached from an earlier view creation, and a view that has
		// a parent cannot be added again, so it is detached first.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		
		// The fragment must be created with an arguments bundle, or this throws; a missing key
		// reads as 0.
		groupId=(long) this.getArguments().getInt("groupId");
		parentGroupId=(long) this.getArguments().getInt("parentGroupId");

		// Flag 1 replaces the list, flag 2 appends; every view creation reloads the first page
		// as a replace, so paging starts again from page 0.
		pageIndex=0;
		// Without a network no request is sent and the list keeps what it held.
		if(NetUtil.hasNet(getActivity()))
		{
			getListRequest(groupId, pageIndex, pageSize,"", "",1);
		}
		return root;
		
	}

	public void initView() {
		mPullRefreshListView = (SingleLayoutListView) root.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setAutoLoadMore(true);
		// 设置下拉加载监听
		mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageIndex=0;
						// Load-more is enabled again so it can fire after the end message.
						mPullRefreshListView.setCanLoadMore(true);
						if(NetUtil.hasNet(getActivity()))
						{
							getListRequest(groupId, pageIndex, pageSize,"", "",1);
						}
					}
				});
			// 设置加载更多监听
		mPullRefreshListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						
						// Fewer than 20 items in the last response means the server has no more,
						// so the footer shows the end message; the next page is still requested.
						// With no page yet, or an error reply, there is none to judge by.
						if(listResponse!=null&&listResponse.body!=null&&listResponse.body.list.size()<20)
						{
							mPullRefreshListView.noMaorMessage();
						}
						
						// The index moves before the request, so after page 0 the next call asks
						// for page 1 and appends it.
						pageIndex++;
						if(NetUtil.hasNet(getActivity()))
						{
							getListRequest(groupId, pageIndex, pageSize,"", "",2);
						}
					}
				});
	}	
	/**
	 * lowerId and upperId go into the URL as strings. Flag 1 replaces the list and flag 2 appends
	 * to it; any other flag leaves the list untouched but still refreshes the adapter.
	 */
	public void getListRequest(long groupId, int page_Index, int page_Size, String lowerId, String upperId,final int flag) {
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(
				HttpRequest.HttpMethod.GET,
				WebInterface.getList(groupId,
						page_Index + "", page_Size + "", lowerId, upperId),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						if (json != null) {
							Log.i("分组下的资讯列表json的值", json);
							Gson g = new Gson();
							
							listResponse= g.fromJson(json, GetListResponse.class);
							// Success is judged by the status code inside the JSON body, not by
							// the HTTP status.
							if (listResponse.status.errorCode == 200) {
								switch (flag) {
								case 1:
									list.clear();
									list.addAll(listResponse.body.list);
									break;
								case 2:
									list.addAll(listResponse.body.list);
									break;
								}

								// The adapter holds the fragment's own list objects, so later
								// changes only need notifyDataSetChanged.
								if (adapter == null) {
									adapter = new NewsGroupListFragmentAdapter(getActivity(),focusList,list,mPullRefreshListView,groupId,getArguments().getString("title"));
									mPullRefreshListView.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}

							} else {
								// Any other code goes to ErrorCodeUtil with 8888, the same number
								// SystemMessageFragment.onActivityResult matches as a result code.
								ErrorCodeUtil.getErrorCode(getActivity(),
										listResponse.status.errorCode, 8888);
								
							}
						} else {
							Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT)
									.show();
							
						}
						// Both states are ended because either a refresh or a load-more may be
						// waiting on this reply.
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

	
	
}
