/*
 * Shows a paged, pull-to-refresh list of GetGradeListResponse.Gradeor entries, fetched by POST
 * from WebInterface.getGradeList and parsed with Gson. Pull-to-refresh and result 8888 reload page
 * 0 with flag 1, which replaces glist; load-more increments pageIndex and requests with flag 2,
 * which appends. glist is shared with the adapter, which is created on the first successful reply
 * and only notified after that. A 401 reply triggers one re-login attempt through DataUtil.islogin
 * and then a reload, while a later 401 or a failed login closes MyFootmark_Activity.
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
import com.pellevel.youxiclient.activity.MyFootmark_Activity;
import com.dortalix.youxiclient.adapter.Foot_getGradeAdapter;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.GetGradeListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FootDianZanFragment extends Fragment{
	public TextView header_titletv;
	private View root;
	private SingleLayoutListView mPullRefreshListView;
	/**
	 * Starts at 0, is reset to 0 by refresh and by result 8888, and is incremented before each
	 * load-more request.
	 */
	public int pageIndex = 0;
	public int pageSize = 20;
	/** 我的点赞列表list集合* */
	public List<GetGradeListResponse.Gradeor> glist = new ArrayList<GetGradeListResponse.Gradeor>();
	/** 我的点赞列表Adapter* */
	private Foot_getGradeAdapter adapter;
	/** 我的点赞列表json* */
	private GetGradeListResponse ggl;
	String userName;
	/**
	 * Read from the arguments; only the value 2 adds userName to the query, otherwise the request
	 * carries only the paging values.
	 */
	int isWhoseFoot=-1;
	/**
	 * Set on the first 401 and never reset in this class, so each fragment instance makes at most
	 * one re-login attempt.
	 */
	boolean isOverdue = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// userName and isWhoseFoot are read only when the root is first inflated, and they stay
		// with the cached view.
		if(root==null){
			root = inflater.inflate(R.layout.fragment_myfooot, null);
			initView();
			userName=getArguments().getString("userName");
			isWhoseFoot=getArguments().getInt("isWhoseFoot");
		}
		ViewGroup parent = (ViewGroup) root.getParent();   
		if (parent != null) {     
			parent.removeView(root);   
		} 
		// Each view creation reloads page 0 with flag 1, replacing the list; with no network
		// nothing is requested.
		if (NetUtil.hasNet(getActivity())) {
			getGradeList(userName,0, pageSize, 1);
		}
		return root;
	}
	public void initView(){
		
		mPullRefreshListView = (SingleLayoutListView) root.findViewById(R.id.foot_info_listview);
		// 开启上拉加载更多功能，不开启为false
		mPullRefreshListView.setAutoLoadMore(true);
		mPullRefreshListView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				mPullRefreshListView.setCanLoadMore(true);
				if (NetUtil.hasNet(getActivity())) {
					getGradeList(userName,0, pageSize,1);
				}
			}
		});
		mPullRefreshListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// ggl holds the last response. A page shorter than pageSize means there is no more
				// data, but the next page is still requested; an error reply has no page to judge by.
				if (ggl != null && ggl.body != null && ggl.body.list.size() < pageSize) {
					mPullRefreshListView.noMaorMessage();
				}
				pageIndex++;
				if (NetUtil.hasNet(getActivity())) {
					// Flag 2 makes the reply append to glist instead of replacing it.
					getGradeList(userName,pageIndex, pageSize,2);
				}
			}
		});
	}
		//获取我的点赞列表
		public void getGradeList(String userName,int pageIndex,int pageSize,int  flag) {
			// The pageIndex and pageSize parameters shadow the fields, so the request uses the
			// values passed in.
			RequestParams params = new RequestParams();
			if (isWhoseFoot==2) {
				params.addQueryStringParameter("userName", userName);	
			}
			params.addQueryStringParameter("pageIndex", pageIndex+"");
			params.addQueryStringParameter("pageSize", pageSize+"");
			// The dialog is shown for every request and dismissed in both the success and the
			// failure callback.
			ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
			HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,WebInterface.getGradeList(),params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					 String result = responseInfo.result;
						if (result != null) {
			        		Log.i("path点赞列表json的值", result);
							Gson gson=new Gson();
							// ggl is replaced by every reply, error replies included, and
							// onLoadMore reads it to judge the last page.
							ggl=gson.fromJson(result, GetGradeListResponse.class);
							if (ggl.status.errorCode==200) {
								// Flag 1 replaces the list and 2 appends; any other flag leaves
								// glist unchanged but still reaches the adapter update.
								switch (flag) {
								case 1:
									glist.clear();
									glist.addAll(ggl.body.list);
									break;
								case 2:
									glist.addAll(ggl.body.list);
									break;
								default:
									break;
								}
								// The adapter is given glist itself, so in-place changes to the
								// list appear after notifyDataSetChanged.
								if (adapter==null) {
									adapter=new Foot_getGradeAdapter(getActivity(),glist,userName,isWhoseFoot);
									mPullRefreshListView.setAdapter(adapter);
								}else {
									adapter.notifyDataSetChanged();
								}
							}else if (ggl.status.errorCode==401){
								//token过期
								if(!isOverdue){//获取新的token是否成功
									isOverdue=true;
									// If islogin returns true, page 0 is requested again and
									// replaces the list; if false, MyFootmark_Activity is closed.
									boolean t=DataUtil.islogin(getActivity());
									if (t) {
										getGradeList(userName,0, pageSize, 1);
									}else {
										MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
									}
								}else {
									//请重新登录
									MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
								}
								
							}else {
								// Other codes go to ErrorCodeUtil with 8888, the same value that
								// onActivityResult treats as a reload.
								ErrorCodeUtil.getErrorCode(getActivity(),ggl.status.errorCode,8888);
							}
						}else {
							Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
						}
						// Both completion calls run whichever gesture started the request, so
						// either indicator stops.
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
			// The switch is on resultCode, so result 8888 from any activity started from this
			// fragment reloads page 0 and replaces the list.
			switch (resultCode) {
			case 8888:
				pageIndex = 0;
				getGradeList(userName,0, pageSize,1);
				break;

			default:
				break;
			}
		}
}
