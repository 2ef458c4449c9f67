/*
 * Hosts the news screen: a header bar with a badge count and a group selector sits above a frame
 * that holds either the all-news page or one group's page. On creation it fetches the top-level
 * groups (id 0), fills the selector with "全部" followed by each group title, and shows the all-news
 * page. Picking a popup entry, or a call to onClickTongYong, swaps the frame content in a fragment
 * transaction. The all-news fragment is given this class as its constructor argument. It is
 * detached and reattached, while a group fragment is removed and rebuilt from groupId and title
 * arguments.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.dortalix.youxiclient.adapter.PopuAdapter;
import com.dortalix.youxiclient.bean.GetGroupListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment implements OnClickTongYong,View.OnClickListener{

	public Context mContext=null;
	/**
	 * isHome is static, so every instance shares it: it is set true whenever the all-news page is
	 * put in the frame and false when a group page is.
	 */
	public static boolean isHome=true,ison=false;
	private View root;
	private TextView header_titletv,type_zixun,badgeCount_tv;
	public LinearLayout popuback;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private NewsAllFragment zixunAllFragment;
	NewsGetListFragment newsGetListFragment;
	/**
	 * Popup entries: index 0 is "全部" and index i holds the title of groupList entry i-1, so popup
	 * positions are shifted by one before indexing groupList.
	 */
	private List<String> tabText = new ArrayList<String>();
	public FrameLayout frameLayout;
	private FrameLayout header_count_image;
	AppBaryx appBar;
	/**
	 * type is the tabText index of the current selection, handed to PopuAdapter; it starts at 0.
	 */
	public int type=0,currentItem;
	List<GetGroupListResponse.GroupListResponse> groupList=new ArrayList<GetGroupListResponse.GroupListResponse>();//读取得分组列表的数据
	public PopupWindow popupWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 container.removeAllViews();
		 // The root view is inflated only once and detached from any earlier parent before being
		 // returned; the group list is fetched again on each call while a network is available.
		 if (root == null) {
			 root = inflater.inflate(R.layout.fragment_zixunmain, null);
			 isHome=true;
		   	 initView();
		    }
		 	ViewGroup parent = (ViewGroup) root.getParent();
		    if (parent != null) {
		            parent.removeView(root);
		    }
	        if(NetUtil.hasNet(getActivity())){
	        	getGroupListRequest();
	        }
	        
	        return root;
	}
	
	public void initView(){
		appBar=(AppBaryx) root.findViewById(R.id.footbar);
		header_titletv=appBar.getHeader_titletv();
		header_titletv.setText("戏闻");
		header_count_image=appBar.getHeader_count_image();
		header_count_image.setVisibility(View.VISIBLE);
		badgeCount_tv=appBar.getBadgeCount_tv();
		type_zixun=appBar.getType_city();
		type_zixun.setVisibility(View.VISIBLE);
		popuback=(LinearLayout) root.findViewById(R.id.popubanck);
		frameLayout=(FrameLayout) root.findViewById(R.id.framelayout);
		type_zixun.setOnClickListener(this);
	}
	
	/**
	 * 弹出分组选择列表
	 */
	protected void showPopupWindow(View v) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
			ListView populistview=(ListView) contentView.findViewById(R.id.populistview);
			// Finds the header text in tabText to mark it in the popup; text equal to the third
			// entry sets type to 2, while text not in the list leaves type as it was.
			if(!type_zixun.getText().toString().equals("")){
				for(int i=0;i<tabText.size();i++){
					if(type_zixun.getText().toString().equals(tabText.get(i))){
						type=i;
						break;
					}
				}
			}
			PopuAdapter popuadpter=new PopuAdapter(getActivity(), tabText, type);
			populistview.setAdapter(popuadpter);
			// The final true makes the popup focusable so it takes touches while it is open.
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
			// popuback is visible only while the popup is open; it is hidden on selection and
			// again by the dismiss listener.
			popuback.setVisibility(View.VISIBLE);
			// Drops the popup 60 pixels below the selector.
			popupWindow.showAsDropDown(v, 0, 60);
			populistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View arg1,int poistion, long arg3) {
							type_zixun.setText(tabText.get(poistion));
							ft=getFragmentManager().beginTransaction();
							// The all-news fragment is detached rather than removed so the same
							// instance can be reattached; a group fragment is always removed and
							// built anew.
							if(zixunAllFragment!=null)
							   ft.detach(zixunAllFragment);
							if(newsGetListFragment!=null)
							   ft.remove(newsGetListFragment);
							type=poistion;
							if(poistion==0){
								isHome=true;
								if(zixunAllFragment==null){
									ft.add(R.id.framelayout,new NewsAllFragment(NewsFragment.this));
								}else{
									ft.attach(zixunAllFragment);
								}
								
							}else{
								isHome=false;
								newsGetListFragment= new NewsGetListFragment();
							    Bundle b = new Bundle(); 
							    // poistion - 1 because tabText has "全部" in front: choosing
							    // position 2 opens groupList entry 1.
							    b.putInt("groupId",groupList.get(poistion-1).groupId); 
							    b.putString("title",groupList.get(poistion-1).title);
							    newsGetListFragment.setArguments(b); 
							    ft.add(R.id.framelayout,newsGetListFragment);
							}
						// commitAllowingStateLoss does not throw if the activity state is already
						// saved, at the cost that this change may be lost on restore.
						ft.commitAllowingStateLoss();
						popuback.setVisibility(View.GONE);
						popupWindow.dismiss();
				}
			});
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popuback.setVisibility(View.GONE);
				}
			});

	}
	
	@Override
	public void onClickTongYong(int id, String canshu) {
		ft=getFragmentManager().beginTransaction();
		if(zixunAllFragment!=null)
		   ft.detach(zixunAllFragment);
		if(newsGetListFragment!=null)
		   ft.remove(newsGetListFragment);
		isHome=false;
		type_zixun.setText(canshu);
		newsGetListFragment= new NewsGetListFragment();
	    Bundle b = new Bundle(); 
	    b.putInt("groupId",id); 
	    b.putString("title", canshu);
	    newsGetListFragment.setArguments(b); 
	    ft.add(R.id.framelayout,newsGetListFragment);
	    ft.commitAllowingStateLoss();
		
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_zixun:
			showPopupWindow(v);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * 读取分组列表的数据 
	 */
	public void getGroupListRequest(){
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		// Asks for the groups under id 0; on a 200 status it rebuilds tabText and groupList and
		// then shows the all-news page through firstShowAll, otherwise it shows the server's error
		// text.
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, WebInterface.getGroupList(0), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				// An answer that comes after the user has left finds no activity and is dropped.
				if(getActivity() == null){
					return;
				}
				String result = responseInfo.result;
				if(result != null){
					Log.i("json的值", result);
					Gson gson = new Gson();
					GetGroupListResponse listResponse = gson.fromJson(result, GetGroupListResponse.class);
					if(listResponse.status.errorCode == 200){
						tabText.clear();
						groupList.clear();
						tabText.add("全部");
						// groupList is replaced by the response's list, so later popup positions
						// index into this new list.
						groupList = listResponse.body.list;
						for (int i = 0; i < groupList.size(); i++) {
							tabText.add(groupList.get(i).title);
						}
						firstShowAll();
					}else{
						Toast.makeText(getActivity(), "连接数据"+listResponse.status.errorText, Toast.LENGTH_SHORT).show();
					}
					System.out.println("Gson的值code"+listResponse.status.errorCode);
				}else{
					Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				if(getActivity() != null){
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		try {
			// Shows the badge count from Login_IM_Util only when it is non-zero and publishes this
			// view through the static AppBaryx.badgeCount_tv; any exception here, including one
			// from super.onResume, is logged and swallowed.
			if (Login_IM_Util.badgeCount!= 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			AppBaryx.badgeCount_tv = badgeCount_tv;
			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG","资讯"+"onResume");
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {	
		super.onHiddenChanged(hidden);
		// Repeats the badge refresh from onResume, since showing or hiding the fragment does not
		// call onResume.
		if (Login_IM_Util.badgeCount!= 0) {
			badgeCount_tv.setVisibility(View.VISIBLE);
			badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		} else {
			badgeCount_tv.setVisibility(View.GONE);
		}
		AppBaryx.badgeCount_tv = badgeCount_tv;
		
	}

	/**
	 * 默认进来的时候先展示全部的列表
	 */
	public void firstShowAll(){
		
		type_zixun.setText("全部");
		fm=getFragmentManager();
		ft = fm.beginTransaction();
		// A group shown before goes, as in allTab, so that only the all-news page is in the frame.
		isHome=true;
		if(newsGetListFragment!=null)
		   ft.remove(newsGetListFragment);
		if(zixunAllFragment==null){
			// Clears any views left in the frame before the all-news fragment's view goes in.
			frameLayout.removeAllViews();
			zixunAllFragment= new NewsAllFragment(this);
		    ft.add(R.id.framelayout,zixunAllFragment);
		}else{
			// If attaching the kept instance throws, a new all-news fragment is created and added
			// instead.
			try {
				frameLayout.removeAllViews();
				ft.attach(zixunAllFragment);
			} catch (Exception e) {
				frameLayout.removeAllViews();
				zixunAllFragment= new NewsAllFragment(this);
			    ft.add(R.id.framelayout,zixunAllFragment);
			}
		}			
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * 切换回全部的列表
	 */
	public void allTab(){
		// Same swap as choosing position 0 in the popup, except that a new all-news fragment is
		// stored in zixunAllFragment; if anything throws, isHome is set false and nothing is
		// committed.
		try {
			isHome=true;
			ft=getFragmentManager().beginTransaction();
			if(zixunAllFragment!=null)
			   ft.detach(zixunAllFragment);
			if(newsGetListFragment!=null)
			   ft.remove(newsGetListFragment);
			type_zixun.setText("全部");
			if(zixunAllFragment==null){
				frameLayout.removeAllViews();
				zixunAllFragment= new NewsAllFragment(this);
			    ft.add(R.id.framelayout,zixunAllFragment);
			}else{
				ft.attach(zixunAllFragment);
			}
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			isHome=false;
		}
		
		
	}
	
	
}
