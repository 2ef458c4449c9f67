/*
 * Shows one news group as a row of tabs: it reads the groupId argument, fetches that group's
 * sub-groups, and builds one NewsGroupListFragment page per sub-group in a ViewPager tied to a
 * TabPageIndicator. Left and right arrow views step through the pages by moving the static
 * NewsGetListPagerAdapter.currentIndex. The page listener shows only the arrows that have a page
 * to go to. tabText is static, so every instance shares one title list, which is cleared before
 * each rebuild.
 */
package com.dortalix.youxiclient.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;
import com.dortalix.youxiclient.adapter.NewsGetListPagerAdapter;
import com.dortalix.youxiclient.bean.GetGroupListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsGetListFragment extends Fragment implements View.OnClickListener{

	private View root;
	private ViewPager mViewPager;
	private List<Fragment> fragmentList =new ArrayList<Fragment>();
	private TabPageIndicator mTabPageIndicator;
	private static List<String> tabText = new ArrayList<String>();
	private LinearLayout pager_left,pager_right;
	private NewsGetListPagerAdapter mTabsAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The inflater is cloned with the StyledIndicators theme so the tab indicator in the
			// layout takes that style.
			Context ctxWithTheme=new ContextThemeWrapper(getActivity().getApplicationContext(), R.style.StyledIndicators) ;
			LayoutInflater localLayoutInflater = inflater.cloneInContext(ctxWithTheme);
			 if (root == null) {
				 root = localLayoutInflater.inflate(R.layout.fragment_news_list, null);
				 initView();
			    }
			 	ViewGroup parent = (ViewGroup) root.getParent();
			    if (parent != null) {
			            parent.removeView(root);
			    }
			    
			    if(NetUtil.hasNet(getActivity())){
			    	// A missing groupId reads as -1, and then nothing is fetched and the pager
			    	// stays empty.
			    	if(getArguments().getInt("groupId",-1) != -1){
			    		getGroupListRequest(savedInstanceState,getArguments().getInt("groupId",-1));
			    	}
			    }
		        return root;
	}

	public void initView(){
		mViewPager=(ViewPager) root.findViewById(R.id.pager1);
		pager_left=(LinearLayout) root.findViewById(R.id.pager_left);
		pager_right=(LinearLayout) root.findViewById(R.id.pager_right);
		mViewPager.removeAllViews();
		mTabPageIndicator=(TabPageIndicator) root.findViewById(R.id.tab_indicator);
		pager_left.setOnClickListener(this);
		pager_right.setOnClickListener(this);
		mTabPageIndicator.setOnPageChangeListener(new GuidePageslister());
	}
	
	
	public void initTab(GetGroupListResponse listResponse){
		
		fragmentList.clear();
		// With two or more pages the right arrow is shown; with one, both arrows are hidden. The
		// left arrow keeps its layout visibility until a page is selected.
		if(listResponse.body.list.size()>=2){
			pager_right.setVisibility(View.VISIBLE);
		}else{
			pager_left.setVisibility(View.GONE);
			pager_right.setVisibility(View.GONE);
		}
		for (int i = 0; i < listResponse.body.list.size(); i++) {
			tabText.add(listResponse.body.list.get(i).title);
			Bundle b=new Bundle();
			b.putInt("groupId", listResponse.body.list.get(i).groupId);
			b.putInt("parentGroupId", listResponse.body.list.get(i).parentGroupId);
			// Every page gets the parent group's title, not its own sub-group title, alongside its
			// own groupId and parentGroupId.
			b.putString("title", this.getArguments().getString("title"));
			NewsGroupListFragment groupListFragment=new NewsGroupListFragment();
			groupListFragment.setArguments(b);
			fragmentList.add(groupListFragment);
		}
		mTabsAdapter=new NewsGetListPagerAdapter(getFragmentManager(), fragmentList);
		mTabsAdapter.settitle(tabText);
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setCurrentItem(0);
		mTabPageIndicator.setViewPager(mViewPager);
		mTabPageIndicator.setVisibility(View.VISIBLE);
	}
	
	
	
	/**
	 * 读取分组列表的数据 
	 */
	public void getGroupListRequest(Bundle savedInstanceState,int groupId){
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		// On a 200 status with a non-empty list the tabs are rebuilt; an empty list or any other
		// status only shows a toast and leaves earlier pages in place.
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, WebInterface.getGroupList(groupId), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				if(result != null){
					Log.i("获取分组列表json的值", result);
					Gson gson = new Gson();
					GetGroupListResponse listResponse = gson.fromJson(result, GetGroupListResponse.class);
					if(listResponse.status.errorCode == 200){
						if(listResponse.body.list.size()>0){
							tabText.clear();
							initTab(listResponse);
						}else{
							Toast.makeText(getActivity(), "暂无子项", Toast.LENGTH_SHORT).show();
						}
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
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager_left:
			// Moves the shared current index down by one and goes there, e.g. from 2 to 1; at 0 it
			// stays on the first page.
			if(NewsGetListPagerAdapter.currentIndex>0){
				mViewPager.setCurrentItem(--NewsGetListPagerAdapter.currentIndex);
			}else{
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.pager_right:
			// Moves the index up while it is below the last page, e.g. with 3 pages from 1 to 2;
			// at 2 it stays on the last page.
			if(NewsGetListPagerAdapter.currentIndex<fragmentList.size()-1){
				mViewPager.setCurrentItem(++NewsGetListPagerAdapter.currentIndex);
			}else{
				mViewPager.setCurrentItem(fragmentList.size()-1);
			}
			break;
		default:
			break;
		}
		
	}
	
	class GuidePageslister implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Arrows change only with two or more pages: the first page shows just the right
			// arrow, the last just the left, and any page between shows both, so with 3 pages
			// position 1 shows both.
			if(fragmentList.size()>=2){
				if(position>0&&position<fragmentList.size()-1){
						pager_right.setVisibility(View.VISIBLE);
						pager_left.setVisibility(View.VISIBLE);
				}else if(position ==fragmentList.size()-1){
					pager_left.setVisibility(View.VISIBLE);
					pager_right.setVisibility(View.GONE);
				}else{
					pager_left.setVisibility(View.GONE);
					pager_right.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
}
