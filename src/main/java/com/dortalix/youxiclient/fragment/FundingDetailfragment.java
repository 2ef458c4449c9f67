/*
 * Shows a crowdfunding detail screen: a header bar with a back button and a badge count, above
 * three tabs paged through a ViewPager. The tabs are not created when the view is. onCreateView
 * requests the detail for the "fundingId" argument, and only a reply with status 200 builds the
 * tabs through initTab. Each of the three tab fragments receives the same Bundle holding the
 * parsed reply. The current tab tag is saved on onSaveInstanceState and restored on a later
 * onCreateView once tabs exist.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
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
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.adapter.YouxiFragmentPagerAdapter;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 *	众筹 详情页(选项卡加载)
 */
@SuppressLint("ValidFragment")
public class FundingDetailfragment extends Fragment implements View.OnClickListener{
	private View root;
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private YouxiFragmentPagerAdapter mTabsAdapter;
	/**
	 * These titles are also the tab spec tags, so they are the strings saved and restored under
	 * "tab". getTabView indexes this array by position.
	 */
	private static String[] tabText={"详情","支持","讨论"};
	AppBaryx appBar;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private ImageView header_image;
	private TextView badgeCount_tv;
	/**
	 * Set only through the one-argument constructor. The no-argument constructor leaves it null.
	 */
	MainActivity ma;

	public FundingDetailfragment() {
	}
	public FundingDetailfragment(MainActivity ma) {
		this.ma = ma;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once per instance. initView wires the header only on this first pass.
		if (root==null) {
			root = inflater.inflate(R.layout.activity_zhongchou, null);
			initView();
		}
		// A cached root may still be attached to its old parent and must be detached before being
		// returned again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		// 选项卡在详情加载成功后才创建
		if (savedInstanceState != null && mTabHost != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		
		// The detail is fetched until a success has built the tabs; a recreated view keeps them.
		if (mTabHost == null) {
			fundingGetDetailRequest(getArguments().getString("fundingId"));
		}
		return root;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initView() {
		appBar=(AppBaryx) root.findViewById(R.id.footbar);
		// The header's title, badge container, back image and badge text all come from the
		// AppBaryx widget. The badge text is later filled in by onResume.
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("众筹详情");
		header_count_image = appBar.getHeader_count_image();
		header_image = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		
		header_count_image.setVisibility(View.VISIBLE);
		header_image.setVisibility(View.VISIBLE);
		
		// Only the back image gets this fragment as its listener. onClick finishes the host
		// activity for it.
		header_image.setOnClickListener(this);
	}

	/**
	 * Needs root from the first onCreateView and runs after a successful detail reply. Once
	 * mTabHost is set, onCreateView stops requesting the detail.
	 */
	public void initTab(Bundle bundler) {
		mTabHost = (TabHost) root.findViewById(android.R.id.tabhost);
		// A TabHost looked up by id must be set up before any tab is added.
		mTabHost.setup();
		mViewPager = (ViewPager) root.findViewById(R.id.fragment_zhongchou_pager);
		mTabsAdapter = new YouxiFragmentPagerAdapter(getActivity(), mTabHost,
				mViewPager, getFragmentManager());
		// 添加标签选项卡 和 Fragment
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[0]).setIndicator(getTabView(0)), DetailFragment.class, bundler);
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[1]).setIndicator(getTabView(1)), FundingSupportFragment.class, bundler);
		mTabsAdapter.addTab(mTabHost.newTabSpec(tabText[2]).setIndicator(getTabView(2)), FundingDicussionFragment.class, bundler);
		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			getTabView(i);
		}
	}
	/**
	 * 自定义选项卡
	 */
	private View getTabView(int i) {
		// A fresh tab head is inflated for each call. Position 0 keeps its image and red text;
		// positions 1 and 2 hide the image and switch to black.
		View v=getActivity().getLayoutInflater().inflate(R.layout.tabhead, null);
		TextView tv=(TextView) v.findViewById(R.id.dingdan_tv);
		ImageView image=(ImageView) v.findViewById(R.id.dingdan_img);
		
		tv.setText(tabText[i]);
		tv.setTextColor(Color.RED);
		switch (i) {
		case 0:
			tv.setTextColor(Color.RED);
			break;
		case 1:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;
		case 2:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;
		case 3:
			image.setVisibility(View.GONE);
			tv.setTextColor(Color.BLACK);
			break;
		default:
			break;
		}
		return v;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Before the tabs exist there is no tag to save, so a restored instance simply fetches the
		// detail again.
		if (mTabHost != null) {
			outState.putString("tab", mTabHost.getCurrentTabTag());
		}
	}
	/**
	 * 获得众筹详细信息
	 * @param fundingId
	 */
	public void fundingGetDetailRequest(String fundingId) {
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET, WebInterface.fundinggetDetail(fundingId), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is dismissed before parsing, so it closes whether the reply succeeds
				// or fails.
				ProgressDialogUtil.dismissProgress();
				String result=responseInfo.result;
				if (result!=null) {
					LogUtil.i("result==",result);
					Gson gson=new Gson();
					FundinGetDeatailResponse fdr=gson.fromJson(result, FundinGetDeatailResponse.class);
					// Only status 200 builds the tabs. Any other status shows errorText and leaves
					// mTabHost null, so the next onCreateView requests the detail again.
					if (fdr.status.errorCode==200) {
						Bundle b=new Bundle();
						b.putSerializable("FundinGetDeatailResponse", fdr);
						initTab(b);
					} else {
						Toast.makeText(getActivity(),"连接数据"+fdr.status.errorText, Toast.LENGTH_SHORT).show();	
					}
				}else {
					Toast.makeText(getActivity(),"连接数据失败", Toast.LENGTH_SHORT).show();	
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(getActivity(),"无法连接数据"+msg, Toast.LENGTH_SHORT).show();	
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			getActivity().finish();
			break;
		}
	}
	@Override
	public void onResume() {
		// Shows the count held in Login_IM_Util.badgeCount. The header's badge view is then stored
		// in the static AppBaryx.badgeCount_tv field, replacing whichever view was stored there
		// before.
		badgeCount_tv.setText(Login_IM_Util.badgeCount+"");
		AppBaryx.badgeCount_tv=badgeCount_tv;
		super.onResume();
	}
}
