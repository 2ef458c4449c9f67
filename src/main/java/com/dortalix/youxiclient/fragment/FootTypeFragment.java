/*
 * Shows the discussions a user took part in as a footprint list with pull-to-refresh and auto
 * load-more, fetched by POST and parsed with Gson. A refresh (flag 1) replaces dlist with the
 * first page. A load-more (flag 2) appends the page that follows the discussId of the last held
 * entry. The adapter is built once over dlist and later only notified, so dlist keeps the same
 * identity throughout. A 401 reply retries once if DataUtil.islogin holds; otherwise, or on a
 * repeat 401, MyFootmark_Activity is finished.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.MyFootmark_Activity;
import com.dortalix.youxiclient.adapter.Foot_infoAdapter;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.Get_DiscussionListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FootTypeFragment extends Fragment{
	
	private SingleLayoutListView mPullRefreshListView;
	private Foot_infoAdapter adapter;
	/**
	 * Most recent parsed reply, read by onLoadMore to spot a short page. It is null until the
	 * first reply, and error replies also replace it.
	 */
	Get_DiscussionListResponse gdl;
	private View root;
	public int pageIndex=0;
	public int pageSize=20;
	long lowerId=0;//查询范围起始id DiscussId
	long upperId=0;//查询返回范围结束id
	/**
	 * Shared with the adapter as the same object, so updates clear or append in place.
	 */
	List<Get_DiscussionListResponse.Discussionor> dlist=new ArrayList<Get_DiscussionListResponse.Discussionor>();
	String userName;
	int isWhoseFoot=-1;//1代表我的足迹，2别人的足迹
	/**
	 * Turns true on the first 401. From then on every 401 finishes the footprint activity.
	 */
	boolean isOverdue=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, listener setup and argument reads happen only on the first onCreateView of
		// this instance.
		if (root==null) {
			root=inflater.inflate(R.layout.fragment_myfooot, null);
			initView();
			userName=getArguments().getString("userName");
			isWhoseFoot =getArguments().getInt("isWhoseFoot");
		}
		// The cached root may still belong to the previous container, so it is removed there
		// before being returned.
		ViewGroup parent=(ViewGroup) root.getParent();
		if (parent!=null) {
			parent.removeView(root);
		}
		// Each onCreateView, first or repeated, fetches the first page with flag 1.
		if (NetUtil.hasNet(getActivity())) {
			getDiscussionList(userName,0, pageSize,0, 0, 1);
		}
		return root;
	}
	public void initView() {
		mPullRefreshListView=(SingleLayoutListView) root.findViewById(R.id.foot_info_listview);
		mPullRefreshListView.setAutoLoadMore(true);

		mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pageIndex = 0;
				mPullRefreshListView.setCanLoadMore(true);
				
				if (NetUtil.hasNet(getActivity())) {
					// Refresh sends both id bounds as 0, so the server returns the newest page and
					// the list is rebuilt from it.
					getDiscussionList(userName,0, pageSize,0, 0, 1);
				} 
			}
		});
		
		mPullRefreshListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// A short last page (fewer than pageSize rows) switches the list to its "no more"
				// state; an error reply has no page to judge by.
				if (gdl!=null && gdl.body!=null && gdl.body.list.size()<pageSize) {
					mPullRefreshListView.noMaorMessage();
				}
				if (dlist.size()>0) {
					// The last held discussId becomes upperId. For example, a list ending at
					// discussId 903 requests the page bounded by 903. An empty list leaves upperId
					// at its last value, initially 0.
					upperId=dlist.get(dlist.size()-1).discussId;
				}
				if (NetUtil.hasNet(getActivity())) {
					getDiscussionList(userName,pageIndex,pageSize,0, upperId, 2);
				} 
			}
		});
	}
	/**
	 * 足迹_获取讨论列表
	 * @param flag	1刷新，2加载更多
	 */
	public void getDiscussionList(final String userName, int pageIndex, int pageSize,long lowerId,long upperId, final int flag) {
		RequestParams params=new RequestParams();
		if (isWhoseFoot==2) {//是别人的讨论列表
			// userName is added only when viewing another user's footprint (isWhoseFoot 2).
			params.addQueryStringParameter("userName", userName);
		}
		params.addQueryStringParameter("pageSize", pageSize+"");
		params.addQueryStringParameter("lowerId", lowerId+"");
		params.addQueryStringParameter("upperId", upperId+"");
		// The dialog is closed on every callback path, together with both list indicators, so the
		// list cannot stay stuck in a loading state.
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.get_DiscussionList(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				if (result!=null) {
					Log.i("getDiscussionList==path讨论列表json的值",result);
					Gson gson=new Gson();
					gdl=gson.fromJson(result, Get_DiscussionListResponse.class);
					if (gdl.status.errorCode==200) {
						switch (flag) {
						case 1:
							dlist.clear();
							dlist.addAll(gdl.body.list);
							break;
						case 2:
							dlist.addAll(gdl.body.list);
							break;
						default:
							break;
						}
						if (adapter==null) {
							// Created on the first successful reply from dlist, userName and
							// isWhoseFoot. After that, changes to dlist only need
							// notifyDataSetChanged.
							adapter=new Foot_infoAdapter(getActivity(), dlist, userName, isWhoseFoot);
							mPullRefreshListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else if (gdl.status.errorCode==401) {
						if (!isOverdue) {//没有从登录页面重新登录过
							isOverdue=true;
							if (DataUtil.islogin(getActivity())) {
								// The single permitted retry is a full refresh of the first page.
								getDiscussionList(userName,0, pageSize, 0, 0, 1);	
							}else {
								MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
							}
						}else {
							MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
						}
					} else {
						// Status codes other than 200 and 401 go to ErrorCodeUtil with 8888, the
						// result code onActivityResult answers with a reload.
						ErrorCodeUtil.getErrorCode(getActivity(),gdl.status.errorCode,8888);
					}
				}else {
					Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
				}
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
		// Result code 8888 reloads the first page as a refresh. Anything else is ignored.
		switch (resultCode) {
		case 8888:
			getDiscussionList(userName,0, pageSize, 0, 0, 1);
			break;

		default:
			break;
		}
	}
}
