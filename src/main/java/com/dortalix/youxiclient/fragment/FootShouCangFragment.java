/*
 * Shows the favorites list for a footprint screen in a pull-to-refresh list, loading pages by POST
 * and parsing them with Gson. A refresh (flag 1) replaces flist with the first page. A load-more
 * (flag 2) appends the next page, bounded by the favoriteId of the last item held. The adapter is
 * built once over flist and only notified after that, so flist is changed in place and never
 * reassigned. A 401 reply gets one retry if DataUtil.islogin holds; otherwise MyFootmark_Activity
 * is closed.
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
import com.dortalix.youxiclient.adapter.Foot_FavorateAdapter;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.GetFavorateListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FootShouCangFragment extends Fragment{
	
	private SingleLayoutListView mPullRefreshListView;
	private Foot_FavorateAdapter adapter;
	/**
	 * Last parsed reply, kept so onLoadMore can check whether the previous page was short. It is
	 * null before the first reply, and any later reply replaces it, including an error reply.
	 */
	private GetFavorateListResponse gfl;
	private View root;
	private int pageIndex=0;
	private int pageSize=20;
	long lowerId=0;//查询范围起始id
	long upperId=0;//查询返回范围结束id
	/**
	 * The adapter receives this same list object, so refresh clears and refills it rather than
	 * swapping in a new list.
	 */
	private List<GetFavorateListResponse.Favorate> flist = new ArrayList<GetFavorateListResponse.Favorate>();
	String userName;
	int isWhoseFoot=-1;//1代表我的足迹，2别人的足迹
	/**
	 * Set by the first 401 reply. Any later 401 closes the footprint activity without retrying.
	 */
	boolean isOverdue=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once per fragment instance, so initView and the argument reads run
		// only on the first onCreateView.
		if (root==null) {
			root=inflater.inflate(R.layout.fragment_myfooot, null);
			initView();
			userName=getArguments().getString("userName");
			isWhoseFoot =getArguments().getInt("isWhoseFoot");
		}
		// A reused root can still be attached to the old container, and Android refuses to add a
		// view that already has a parent, so it is detached before being returned.
		ViewGroup parent=(ViewGroup) root.getParent();
		if (parent!=null) {
			parent.removeView(root);
		}
		// Every onCreateView, including one that reuses root, reloads the first page as a refresh.
		if (NetUtil.hasNet(getActivity())) { 
			getFavoriteList(userName,0,pageSize,0,0,1);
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
					// The refresh asks for the first page with both id bounds at 0 and flag 1, so
					// the held list is replaced.
					getFavoriteList(userName,0,pageSize,0,0,1);
				} 
			}
		});
		
		mPullRefreshListView.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Once a page returns fewer than pageSize items (for example 7 of 20), the list
				// shows its "no more" footer; an error reply has no page to judge by.
				if (gfl!=null && gfl.body!=null && gfl.body.list.size()<pageSize) {
					mPullRefreshListView.noMaorMessage();
				}
				if (flist.size()>0) {
					// The paging cursor is the id of the last favorite shown. If 20 items end at
					// favoriteId 512, the next request sends upperId=512. With an empty list,
					// upperId keeps its previous value, which starts at 0.
					upperId=flist.get(flist.size()-1).favoriteId;
				}
				if (NetUtil.hasNet(getActivity())) {
					getFavoriteList(userName,pageIndex,pageSize,0,upperId, 2);
				} 
			}
		});
	}
	/**
	 * Foot_收藏
	 * @param upperId	翻页时候
	 * @param flag	1刷新，2加载更多
	 */
	public void getFavoriteList(final String userName, int pageIndex, int pageSize,long lowerId, long upperId, final int flag) {
		RequestParams params=new RequestParams();
		if (isWhoseFoot==2) {//是别人的收藏列表
			// userName is sent only for someone else's list (isWhoseFoot 2). Otherwise the server
			// is left to pick the user.
			params.addQueryStringParameter("userName", userName);
		}
		params.addQueryStringParameter("pageSize", pageSize+"");
		params.addQueryStringParameter("lowerId", lowerId+"");
		params.addQueryStringParameter("upperId", upperId+"");
		// Every path through the callback (parsed reply, null body, failure) dismisses this dialog
		// and ends both the refresh and load-more indicators.
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.getFavoriteList(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				if (result!=null) {
					Log.i("path收藏列表json的值",result);
					Gson gson=new Gson();
					gfl=gson.fromJson(result, GetFavorateListResponse.class);
					if (gfl.status.errorCode==200) {
						switch (flag) {
						case 1:
							flist.clear();
							flist.addAll(gfl.body.list);
							break;
						case 2:
							flist.addAll(gfl.body.list);
							break;
						default:
							break;
						}
						if (adapter==null) {
							// The first successful reply creates the adapter with the shared list,
							// userName and isWhoseFoot. Later replies only notify it.
							adapter=new Foot_FavorateAdapter(getActivity(), flist, userName, isWhoseFoot);
							mPullRefreshListView.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
					} else if (gfl.status.errorCode==401) {
						if (!isOverdue) {//没有从登录页面重新登录过
							isOverdue=true;
							if (DataUtil.islogin(getActivity())) {
								// The retry reloads the first page as a refresh. Because isOverdue
								// is now true, a second 401 closes the activity instead of
								// looping.
								getFavoriteList(userName, 0, pageSize, 0, 0, 1);
							}else {
								MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
							}
						}else {
							MyApplication.getInstance().finishActivity(MyFootmark_Activity.class);
						}
					} else {
						// Any other status code is passed to ErrorCodeUtil with code 8888.
						// onActivityResult treats result code 8888 as a signal to reload.
						ErrorCodeUtil.getErrorCode(getActivity(),gfl.status.errorCode,8888);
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
		// Only result code 8888 triggers a reload, which fetches the first page as a refresh.
		// Every other result is ignored.
		switch (resultCode) {
		case 8888:
			getFavoriteList(userName,0,pageSize,0,0,1);
			break;

		default:
			break;
		}
	}
}
