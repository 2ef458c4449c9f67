/*
 * Shows a paged, searchable list of operas for a chosen city, with an auto-rotating banner of hot
 * items above it. The root view is inflated once and reused; each onCreateView with a network
 * connection requests the hot list, which feeds the banner, and the province list. A successful
 * province response starts a chain: getCityList with flag 0 loads the first province's cities,
 * then isLogin picks the city label, then getOperaListRequest loads page 0. The province/city
 * wheel popup and the filter popup write shared fields (provinceIndex, cityIndex, timeFilter,
 * sortBy), and later list requests read them. A scheduled executor started in onStart and shut
 * down in onStop advances the banner through a main-thread handler.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pellevel.youxiclient.activity.OpearDetailActivity;
import com.dortalix.youxiclient.adapter.OpearListAdapter;
import com.dortalix.youxiclient.adapter.MyImageViewPagerAdapter;
import com.dortalix.youxiclient.bean.GetCityListResponse;
import com.dortalix.youxiclient.bean.GetCityListResponse.City;
import com.dortalix.youxiclient.bean.GetProvinceListResponse;
import com.dortalix.youxiclient.bean.GetProvinceListResponse.Province;
import com.dortalix.youxiclient.bean.OpearGetHotListResponse;
import com.dortalix.youxiclient.bean.OpearGetHotListResponse.HotOpear;
import com.dortalix.youxiclient.bean.OpearGetListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.listpull.SingleLayoutListView.OnLoadMoreListener;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.wheel.widget.OnWheelChangedListener;
import com.dortalix.youxiclient.wheel.widget.OnWheelScrollListener;
import com.dortalix.youxiclient.wheel.widget.WheelView;
import com.dortalix.youxiclient.wheel.widget.adapters.AbstractWheelTextAdapter;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 看戏fragment
 * @classname:OperaListFragment
 */
public class OperaListFragment extends Fragment implements OnClickListener,OnClickTongYong{
	/**
	 * Cached across onCreateView calls, so views and listeners are built once per fragment
	 * instance.
	 */
	private View root;
	private SingleLayoutListView mPullRefreshListView;
	private OpearListAdapter opearListAdapter;
	/**
	 * Zero-based page number sent as pageIndex; fresh queries reset it to 0 and load-more adds 1.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	/**
	 * Banner items from the hot list; the page listener reads titles from this same instance by
	 * position, so it is refilled in place rather than replaced.
	 */
	private List<OpearGetHotListResponse.HotOpear> list = new ArrayList<OpearGetHotListResponse.HotOpear>();
	/**
	 * Backing list of the opera adapter, which is given this instance; requests with flag 1 clear
	 * and refill it and flag 2 appends, followed by notifyDataSetChanged.
	 */
	private List<OpearGetListResponse.Opear> olist  = new ArrayList<OpearGetListResponse.Opear>();
	/**
	 * 缓存
	 */
	private List<OpearGetListResponse.Opear> oli = new ArrayList<OpearGetListResponse.Opear>();
	private TextView type_city;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;
	private PullToRefreshScrollView pullToRefreshScrollView;
	public EditText search_kanxi_et;
	public ImageView more_check;
	public ImageView  del_search_value;
	/**
	 * Screen size taken once in onCreateView and used to size both popups.
	 */
	private int height;
	private int width;
	/**
	 * Overlay made visible while the filter popup is open and hidden on its dismissal.
	 */
	private FrameLayout popu_bg;
	/**
	 *  Dialog界面
	 */
	private PopupWindow popupWindow;
	private TextView select_tv;
	/**
	 * 中部轮播图
	 */
	private ImageView[] imageViews;//黑色小圆点
	private ViewPager guidePages;
	private LinearLayout viewGroup;
	
	private TextView focus_titletv;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Banner page index, written by the executor thread and by the page listener, and read by the
	 * handler to move the pager.
	 */
	private int currentItem;
	CountryAdapter countryAdapter;
	public int type_flag;
	private SharedPreferences sharedPreferences;
	
	/**
	 * True while either wheel is being dragged; the changing listeners ignore item changes then,
	 * and the scroll-finished listeners act once instead.
	 */
	private boolean scrolling = false;
	private ArrayList<GetProvinceListResponse.Province> plist  = new ArrayList<Province>();
	private ArrayList<GetCityListResponse.City> clist  = new ArrayList<City>();
	/**
	 * Wheel positions the user has moved to but not confirmed; the OK button copies them into
	 * provinceIndex and cityIndex.
	 */
	private int pendingProvinceIndex=0;
	/**
	 * Confirmed province position, used to open the province wheel and set by isLogin when the
	 * saved city is found.
	 */
	private int provinceIndex=0;
	private int cityIndex=0;
	private int pendingCityIndex=0;
	private TextView button_ok;
	private boolean isLogin=false;
	AppBaryx appBar;
	/**
	 * Result code that onActivityResult answers by reloading provinces.
	 */
	private static final int gobanck = 296;
	/**
	 * 0 to 4 map to the alltime, todaytime, tommortime, weektime and monthtime buttons in
	 * showPopupWindow; sortBy 1 to 3 map to zuire, zuixin and anjuli.
	 */
	public int timeFilter=0;
	public int sortBy = 1;
	public String searchText ="";
	/**
	 * Reset to false each time the city popup opens and set true once a wheel is scrolled; while
	 * false the adapters highlight the confirmed indexes, afterwards the pending ones.
	 */
	boolean flag_is = false;
	/**
	 * 创建视图并获取屏幕宽高
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, view setup and display measurement run only on the first call.
		if (root == null){
			root = inflater.inflate(R.layout.opera_list, null);
			initView();
			Display display=getActivity().getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高  
			width=display.getWidth();  
			height=display.getHeight();  
		}
		// A view can have only one parent, so the cached root is detached from the container it
		// was last attached to before being returned again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null){
			parent.removeView(root);
		}
		// The opera list itself is not requested here; it follows from the province response
		// through getCityList and isLogin.
		if (NetUtil.hasNet(getActivity())) {
			getHotListRequest(0, pageSize,1);
			getcityListRequest();
		}
		return root;
	}
	public void initView(){
		// This private preferences file holds isLogin and cityName, both written after a
		// successful opera list response.
		sharedPreferences = getActivity().getSharedPreferences("userinfocity",Context.MODE_PRIVATE);
		search_kanxi_et = (EditText) root.findViewById(R.id.search_kanxi_et);
		
		appBar = (AppBaryx) root.findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("看戏");
		header_count_image = appBar.getHeader_count_image();
		header_count_image.setVisibility(View.VISIBLE);
		badgeCount_tv = appBar.getBadgeCount_tv();
		//定位
		type_city =  appBar.getType_city();
		type_city.setVisibility(View.VISIBLE);
		
		more_check = (ImageView) root.findViewById(R.id.more_check);
		del_search_value=(ImageView) root.findViewById(R.id.del_search_value);
		
		popu_bg = (FrameLayout) root.findViewById(R.id.popu_bg);
		select_tv = (TextView) root.findViewById(R.id.searcj_iamge);
		
		guidePages = (ViewPager) root.findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) root.findViewById(R.id.viewGroup);
		focus_titletv = (TextView) root.findViewById(R.id.focus_tv);
		
		pullToRefreshScrollView = (PullToRefreshScrollView) root.findViewById(R.id.pullToRefreshScrollView);
		// A pull resets paging and re-enables load-more, since a short page may have shown the
		// no-more state.
		pullToRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex=0;
				mPullRefreshListView.setCanLoadMore(true);
				mPullRefreshListView.setAutoLoadMore(true);
				if (NetUtil.hasNet(getActivity())) {
					getHotListRequest(0, pageSize,1);
					// The else branch reissues the province request, which, when provinces arrive,
					// goes on through getCityList to isLogin and a first-page opera request.
					if(search_kanxi_et.getText()==null&&!"".equals(search_kanxi_et.getText().toString())){
						getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
					}else{
						getcityListRequest();
					}
				}
			}
		});
		mPullRefreshListView = (SingleLayoutListView)root.findViewById(R.id.hot_opear_listview);
		mPullRefreshListView.setAutoLoadMore(true);
		mPullRefreshListView.setCanLoadMore(true);
		// When the last page held fewer than pageSize items the no-more message is shown, yet the
		// next page is still requested with flag 2 to append; with pageSize 10 and a last page of
		// 7, page pageIndex+1 is requested after the message.
		mPullRefreshListView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(oli.size()<pageSize){
					mPullRefreshListView.noMaorMessage();
				}
				pageIndex = pageIndex + 1;
				if (NetUtil.hasNet(getActivity())) {
					getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),2);
				}
			}
		});
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs after this listener.
		search_kanxi_et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard is closed for any editor action, not just search.
				DataUtil.colseSoftInputFromWindow(getActivity());
				// A search starts over: the shown list is cleared and page 0 is requested with
				// flag 1, which replaces rather than appends.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					olist.clear();
					pageIndex = 0;
					getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
				}
				return false;
			}
		});
		type_city.setOnClickListener(this);
		more_check.setOnClickListener(this);
        select_tv.setOnClickListener(this);
        del_search_value.setOnClickListener(this);
		
	}
	/**
	 * 是否登录
	 */
	public void isLogin(){
		try {
			isLogin= sharedPreferences.getBoolean("isLogin", false);
			if(isLogin){
				type_city.setText(sharedPreferences.getString("cityName","北京市"));
				// clist here holds the cities last fetched, which on the startup path are those of
				// the first province.
				for(int i=0;i<clist.size();i++){
					if(sharedPreferences.getString("cityName","北京市").trim().equals(clist.get(i).cityName.trim())){
						for(int j=0;j<plist.size();j++){
							if(clist.get(i).provinceName.trim().equals(plist.get(j).provinceName.trim())){
								provinceIndex=j;
								getCityList(plist.get(j).provinceName.trim(),null,1);
							}
						}
					}
				}
			}else{
				if(clist.size()>0){
					type_city.setText(clist.get(0).cityName);
				}else{
					type_city.setText("北京市");
				}
			}
		} catch (Exception e) {
			LogUtil.e("TAG", "城市初始化出错");
		}
		
		// Uses the current pageIndex, and flag 1 replaces the shown list.
		getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
	}
	@Override
	public void onClickTongYong(int id, String canshu) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searcj_iamge:
			DataUtil.colseSoftInputFromWindow(getActivity());
			showPopupWindow(select_tv);
			break;
		// Re-runs the current search from page 0 with the present filters and city label.
		case R.id.more_check:
			DataUtil.colseSoftInputFromWindow(getActivity());
			olist.clear();
			pageIndex = 0;
			getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
			break;
		case R.id.type_zixun:
			DataUtil.colseSoftInputFromWindow(getActivity());
			// Without provinces (their request failed or found none) there is nothing to pick.
			if (!plist.isEmpty()) {
				makePopupWindow(getActivity(),plist);
			}
			break;
		// Only clears the text; no new request is sent until the user searches again.
		case R.id.del_search_value:
			search_kanxi_et.setText("");
		default:
			break;
		}

	}
	/**
	 * 获取热门列表
	 * @param page_Index
	 * @param page_Size
	 * @param flag
	 */
	public void getHotListRequest(int page_Index,int page_Size,final int flag){
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils http = HttpUtils.getHttpUtils();
		http.send(HttpMethod.GET, WebInterface.getHotList("0", pageSize + ""), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before the attachment check so the dialog closes even when the
				// fragment has left its activity.
				ProgressDialogUtil.dismissProgress();
				// An answer that comes after the user has left finds no activity and is dropped.
				if (getActivity() == null) {
					return;
				}
				String json = responseInfo.result;
				if (json != null) {
					Log.i("getHotListRequest==json的值", json);
					Gson gson = new Gson();
					OpearGetHotListResponse hotl = gson.fromJson(json, OpearGetHotListResponse.class);
					// The list is cleared and refilled in place because the banner page listener
					// holds a reference to it.
					if (hotl.status.errorCode == 200) {
						list.clear();
						list.addAll(hotl.body.list);
						updateUI(list);
					} else {
						ErrorCodeUtil.getErrorCode(getActivity(), hotl.status.errorCode, 8888);
					}
				} else {
					Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * POSTs the filters as query parameters; flag 1 replaces the shown list and flag 2 appends to
	 * it. A null or empty cityName is sent as the fallback city name. On status 200 the shown city
	 * and isLogin true are saved, which isLogin later reads to restore the city. Both success and
	 * failure end by closing the progress dialog and finishing the pull-to-refresh and load-more
	 * states.
	 */
	public void getOperaListRequest(String timeFilter,String sortBy,String page_Index,String pageSize,String searchText ,String cityName,final int flag){
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("timeFilter", timeFilter);
		params.addQueryStringParameter("sortBy", sortBy);
		params.addQueryStringParameter("pageIndex",page_Index);
		params.addQueryStringParameter("pageSize", pageSize);
		params.addQueryStringParameter("searchText", searchText);
		params.addQueryStringParameter("cityName",cityName==null||"".equals(cityName)?"北京市":cityName);
		HttpUtils http = HttpUtils.getHttpUtils();
		http.send(HttpMethod.POST, WebInterface.getOperaList(),params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Returns before any view is touched once the fragment is detached, but still
				// closes the dialog.
				if (getActivity() == null) {
					ProgressDialogUtil.dismissProgress();
					return;
				}
				String json = responseInfo.result;
				if (json != null) {
					Log.i("getOperaListRequest==json的值", json);
					Gson gson = new Gson();
					OpearGetListResponse ol = gson.fromJson(json, OpearGetListResponse.class);
					if (ol.status.errorCode == 200) {
						// Saving here means the city is remembered only after the server has
						// accepted it for a query.
						sharedPreferences.edit().putBoolean("isLogin", true).commit();
						sharedPreferences.edit().putString("cityName", type_city.getText().toString().trim()).commit();
						// Replaced on every response regardless of flag, so it always reflects
						// just this page.
						oli.clear();
						oli.addAll(ol.body.list);
						switch (flag) {
						case 1:
							olist.clear();
							olist.addAll(ol.body.list);
							break;
						case 2:
							olist.addAll(ol.body.list);
							break;
						}
						// The adapter is created on the first response over olist; later responses
						// mutate olist and notify.
						if (opearListAdapter == null) {
							opearListAdapter = new OpearListAdapter(getActivity(),olist);
							mPullRefreshListView.setAdapter(opearListAdapter);
							// The list height is recomputed after each data change so every row is
							// laid out at full height.
							setListViewHeightBasedOnChildren();
							Log.i("hotOpearAdapter==", "有值");
						} else {
							Log.i("hotOpearAdapter==", "notifyDataSetChanged");
							opearListAdapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren();
						}
					}else{
						ErrorCodeUtil.getErrorCode(getActivity(), ol.status.errorCode, 8888);
					}
				} else {
					Toast.makeText(getActivity(), "连接数据失败", Toast.LENGTH_SHORT).show();
				}
				// Run after every outcome of the success path, including error codes and a null
				// body, so the refresh and load-more indicators never stay spinning.
				ProgressDialogUtil.dismissProgress();
				pullToRefreshScrollView.onRefreshComplete();
				mPullRefreshListView.onLoadMoreComplete();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				ProgressDialogUtil.dismissProgress();
				pullToRefreshScrollView.onRefreshComplete();
				mPullRefreshListView.onLoadMoreComplete();
			}
		});
	}
	
	 /**
	  * //城市选择上下
	  * @param cx
	  * @param l
	  * @return
	  */
	 private PopupWindow makePopupWindow(Context cx, final List<Province> l) {
		 // Reset so both adapters first highlight the confirmed rows.
		 flag_is=false;
	        // initialize pop up window
	        final PopupWindow window = new PopupWindow(cx); 
	        View contentView = LayoutInflater.from(getActivity())
					.inflate(R.layout.cities_layout, null);
	        window.setContentView(contentView);
	        final WheelView country = (WheelView) contentView.findViewById(R.id.country);
	        country.setVisibleItems(6);
	        countryAdapter = new CountryAdapter(getActivity(), l);
	        country.setViewAdapter(countryAdapter);
	        country.setCurrentItem(provinceIndex);
	        // Pending starts equal to confirmed, so pressing OK without moving keeps the province.
	        pendingProvinceIndex=provinceIndex;
	        System.out.println("这里的值"+provinceIndex);
	        final WheelView city = (WheelView) contentView.findViewById(R.id.city);
	        city.setVisibleItems(6);
	        getCityList(l.get(provinceIndex).provinceName,city,2);
	        
	        country.addChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Ignored while dragging; otherwise each item passed during a drag would start
					// its own city request.
					if(!scrolling) {
						pendingProvinceIndex=newValue;
						getCityList(l.get(newValue).provinceName,city,2);
					}
				}
			});
	        
	        country.addScrollingListener(new OnWheelScrollListener() {
				
				@Override
				public void onScrollingStarted(WheelView wheel) {
					flag_is=true;
					scrolling = true;
				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					// A new adapter makes the rows redraw with the highlight on the new
					// pendingProvinceIndex.
					country.setViewAdapter(new CountryAdapter(getActivity(), l));
					pendingProvinceIndex=country.getCurrentItem();
					flag_is=true;
					// One city request per finished gesture, for the province where the wheel came
					// to rest.
					getCityList(l.get(country.getCurrentItem()).provinceName,city,2);
				}
			});
	        
	        city.addScrollingListener(new OnWheelScrollListener() {
				
				@Override
				public void onScrollingStarted(WheelView wheel) {
					flag_is=true;
					scrolling = true;
				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					scrolling = false;
					flag_is=true;
					pendingCityIndex=city.getCurrentItem();
					// Rebuilt over clist so the highlight moves to the new pendingCityIndex.
					city.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), clist));
				}
			});
	        
	        city.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					if(!scrolling) {
						pendingCityIndex=newValue;
					}
				}
			});
	        
	        
	         button_ok = (TextView) contentView.findViewById(R.id.button_ok);
	 		 button_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						window.dismiss();
				 		// Pending positions become the confirmed ones that the next popup opens
				 		// with.
				 		cityIndex=pendingCityIndex;
				 		provinceIndex=pendingProvinceIndex;
				 		System.out.println("这里的省份"+provinceIndex);
				 		System.out.println("这里的城市"+cityIndex);
				 		olist.clear();
				 		// The label is the chosen city when the current province has cities,
				 		// otherwise the province name.
				 		if(clist.size()>0){
				 			type_city.setText(clist.get(pendingCityIndex).cityName);
				 		}else{
				 			type_city.setText(plist.get(pendingProvinceIndex).provinceName+"");
				 		}
				 		
						pageIndex = 0;
						// The new city label is read back here, so the request uses the city just
						// chosen.
						getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			contentView.findViewById(R.id.button_cancel).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							window.dismiss();

						}
					});
	        window.setWidth(width);  
	        // Two fifths of the screen height; on a 1920-pixel display that is 768 pixels.
	        window.setHeight(height*2/5);  
	        window.setFocusable(true);  
	        window.setTouchable(true);  
	        window.setOutsideTouchable(true);  

	        int[] xy = new int[2];
	        type_city.getLocationOnScreen(xy);

	        // Placed by gravity at the bottom centre of the window, independent of the anchor's
	        // position.
	        window.showAtLocation(type_city, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	        
	        return window;
	    }
	 
	/**
	 * 
	 * @param city
	 * @param list
	 */
	private void updateCities(WheelView city, List<City> list) {
		ArrayWheelAdapter<String> adapter =  new ArrayWheelAdapter<String>(getActivity(), list);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		if(!flag_is){
			city.setCurrentItem(cityIndex);
		}else{
			city.setCurrentItem(0);
			pendingCityIndex=0;
		}
		
	}
	/**
	 * City wheel adapter over City items showing cityName. getItem stores the index being built in
	 * currentItem before delegating, and configureTextView reads it to colour that row black when
	 * it is the chosen one and grey otherwise; before any scroll the chosen one is cityIndex,
	 * afterwards pendingCityIndex.
	 */
	public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
		List<City> list;
		
		int currentItem;
		int currentValue;
		TextView view;
		public ArrayWheelAdapter(Context context, List<City> list) {
			super(context);
			
			this.list = list;
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (!flag_is) {
				if (cityIndex == currentItem) {
					view.setTextColor(0xFF000000);
				} else {
					view.setTextColor(0xFF888888);
				}
			}else{
				if (currentItem == pendingCityIndex) {
					view.setTextColor(0xFF000000);
					view.setTextSize(18);
				} else {
					view.setTextColor(0xFF888888);
					view.setTextSize(18);
				}
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		public CharSequence getItemText(int index) {
			// Out-of-range indexes give null instead of throwing.
			return index >= 0 && index < list.size() ? list.get(index).cityName : null;
		}
	}
	/**
	 * 获取省份列表
	 */
	public void getcityListRequest(){
		ProgressDialogUtil.showProgress(getActivity(), "正在加载请稍后...");
		HttpUtils cityHttpUtils = HttpUtils.getHttpUtils();
		cityHttpUtils.send(HttpMethod.GET,WebInterface.getProvinceList(),
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ProgressDialogUtil.dismissProgress();
					if (getActivity() == null) {
						return;
					}
					String json = responseInfo.result;
					if (json != null) {
						Log.i("省份json的值", json);
						Gson gson = new Gson();
						GetProvinceListResponse provinces = gson.fromJson(json,GetProvinceListResponse.class);
						if (provinces.status.errorCode == 200) {
							plist.clear();
							if(!provinces.body.list.isEmpty()){
								plist.addAll(provinces.body.list);
								getCityList(provinces.body.list.get(0).provinceName,null,0);
							}else{
								Toast.makeText(getActivity(), "暂无数据",Toast.LENGTH_SHORT).show();
							}
						} else {
							ErrorCodeUtil.getErrorCode(getActivity(), provinces.status.errorCode, 8888);
						}
					} else {
						Toast.makeText(getActivity(), "请保持网络再次连接", Toast.LENGTH_SHORT).show();	
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					ProgressDialogUtil.dismissProgress();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "无法连接数据"+ msg, Toast.LENGTH_SHORT).show();
					}

				}
			});
	}

	/**
	 * 获取城市列表
	 * @param provinceName
	 * @param cityw
	 * @param flag
	 */
	public void getCityList(String provinceName,final WheelView cityw,final int flag){
		HttpUtils cityHttpUtils = HttpUtils.getHttpUtils();
		cityHttpUtils.send(HttpMethod.GET, WebInterface.getCityList(provinceName),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (getActivity() == null) {
						ProgressDialogUtil.dismissProgress();
						return;
					}
					String json = responseInfo.result;
					if (json != null) {
						Log.i("城市json的值", json);
						Gson gson = new Gson();
						GetCityListResponse city = gson.fromJson(json,GetCityListResponse.class);
						if (city.status.errorCode == 200) {
							// Every flag overwrites clist, so it holds the cities of whichever
							// province was requested last.
							clist.clear();
							clist.addAll(city.body.list);
							if(flag==2){
								updateCities(cityw,clist);	
							}else if(flag==1){
								// If several cities share the saved name, the last match sets
								// cityIndex.
								for(int i=0;i<clist.size();i++){
									if(sharedPreferences.getString("cityName","北京市").trim().equals(clist.get(i).cityName.trim())){
										cityIndex=i;
									}
								}
							}
						} else {
							ErrorCodeUtil.getErrorCode(getActivity(), city.status.errorCode, 8888);
						}
					} else {
						Toast.makeText(getActivity(), "请保持网络再次连接", Toast.LENGTH_SHORT).show();	
					}
					if(flag==0){
						isLogin();
					}
					ProgressDialogUtil.dismissProgress();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					ProgressDialogUtil.dismissProgress();
					if (getActivity() == null) {
						return;
					}
					Toast.makeText(getActivity(), "无法连接数据"+ msg, Toast.LENGTH_SHORT).show();
					if(flag==0){
						isLogin();
					}
				}
			});
	}
	
	/**
	 * 省份CountryAdapter
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private List<Province> list;
		private TextView textview;
		protected CountryAdapter(Context context, List<Province> list) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			this.list =list;
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			textview = (TextView) view.findViewById(R.id.country_name);
			textview.setPadding(0, 5, 0, 5);
			if(!flag_is){
				if(provinceIndex==index){
					textview.setTextColor(0xFF000000);
				}else{
					textview.setTextColor(0xFF888888);
				}
			}else{
				System.out.println("sdsdsdsdsdsd");
				if(pendingProvinceIndex==index){
					textview.setTextColor(0xFF000000);
				}else{
					textview.setTextColor(0xFF888888);
				}
			}
			return view;
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return list.get(index).provinceName;
		}
	}
	
	/**
	 * 排序功能
	 * @param v
	 */
	@SuppressLint("ResourceAsColor")	
	protected void showPopupWindow(View v) {
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.shanxuan, null);

		TextView wancheng = (TextView) contentView.findViewById(R.id.wancheng);
		
		TextView alltime = (TextView) contentView.findViewById(R.id.alltime);
		TextView monthtime = (TextView) contentView.findViewById(R.id.monthtime);
		TextView weektime = (TextView) contentView.findViewById(R.id.weektime);
		TextView todaytime = (TextView) contentView.findViewById(R.id.todaytime);
		TextView tommortime = (TextView) contentView.findViewById(R.id.tommortime);
		
		TextView zuire = (TextView) contentView.findViewById(R.id.zuire);
		TextView zuixin = (TextView) contentView.findViewById(R.id.zuixin);
		TextView anjuli = (TextView) contentView.findViewById(R.id.anjuli);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		// The overlay is hidden again by the dismiss listener, whatever closes the popup.
		popu_bg.setVisibility(View.VISIBLE);
		popupWindow.setWidth(width);  
		popupWindow.setFocusable(true);  
		popupWindow.setTouchable(true);  
		popupWindow.setOutsideTouchable(true);  
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
		
		wancheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// Values outside 1 to 3 leave no sort button highlighted.
		switch (sortBy) {
		case 1:
			zuire.setBackgroundResource(R.drawable.rect_secet_red);
			zuire.setTextColor(Color.WHITE);
			break;
		case 2:
			zuixin.setBackgroundResource(R.drawable.rect_secet_red);
			zuixin.setTextColor(Color.WHITE);
			break;
		case 3:
			anjuli.setBackgroundResource(R.drawable.rect_secet_red);
			anjuli.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
		
		// Values outside 0 to 4 leave no time button highlighted.
		switch (timeFilter) {
		case 0:
			alltime.setBackgroundResource(R.drawable.rect_secet_red);
			alltime.setTextColor(Color.WHITE);
			break;
		case 1:
			todaytime.setBackgroundResource(R.drawable.rect_secet_red);
			todaytime.setTextColor(Color.WHITE);
			break;
		case 2:
			tommortime.setBackgroundResource(R.drawable.rect_secet_red);
			tommortime.setTextColor(Color.WHITE);
			break;
		case 3:
			weektime.setBackgroundResource(R.drawable.rect_secet_red);
			weektime.setTextColor(Color.WHITE);
			break;
		case 4:
			monthtime.setBackgroundResource(R.drawable.rect_secet_red);
			monthtime.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
		
		alltime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alltime.setBackgroundResource(R.drawable.rect_secet_red);
				monthtime.setBackgroundResource(R.color.white);
				weektime.setBackgroundResource(R.color.white);
				todaytime.setBackgroundResource(R.color.white);
				tommortime.setBackgroundResource(R.color.white);
				
				alltime.setTextColor(Color.WHITE);
				monthtime.setTextColor(R.color.bj_ziteyese);
				weektime.setTextColor(R.color.bj_ziteyese);
				todaytime.setTextColor(R.color.bj_ziteyese);
				tommortime.setTextColor(R.color.bj_ziteyese);
				timeFilter = 0;
			}

		});
		monthtime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				monthtime.setBackgroundResource(R.drawable.rect_secet_red);
				alltime.setBackgroundResource(R.color.white);
				weektime.setBackgroundResource(R.color.white);
				todaytime.setBackgroundResource(R.color.white);
				tommortime.setBackgroundResource(R.color.white);
				
				monthtime.setTextColor(Color.WHITE);
				alltime.setTextColor(R.color.bj_ziteyese);
				weektime.setTextColor(R.color.bj_ziteyese);
				todaytime.setTextColor(R.color.bj_ziteyese);
				tommortime.setTextColor(R.color.bj_ziteyese);
				timeFilter = 4;
			}

		});
		weektime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weektime.setBackgroundResource(R.drawable.rect_secet_red);
				alltime.setBackgroundResource(R.color.white);
				monthtime.setBackgroundResource(R.color.white);
				todaytime.setBackgroundResource(R.color.white);
				tommortime.setBackgroundResource(R.color.white);
				
				weektime.setTextColor(Color.WHITE);
				alltime.setTextColor(R.color.bj_ziteyese);
				monthtime.setTextColor(R.color.bj_ziteyese);
				todaytime.setTextColor(R.color.bj_ziteyese);
				tommortime.setTextColor(R.color.bj_ziteyese);
				timeFilter = 3;
			}

		});
		todaytime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todaytime.setBackgroundResource(R.drawable.rect_secet_red);
				alltime.setBackgroundResource(R.color.white);
				monthtime.setBackgroundResource(R.color.white);
				weektime.setBackgroundResource(R.color.white);
				tommortime.setBackgroundResource(R.color.white);
				
				todaytime.setTextColor(Color.WHITE);
				alltime.setTextColor(R.color.bj_ziteyese);
				monthtime.setTextColor(R.color.bj_ziteyese);
				weektime.setTextColor(R.color.bj_ziteyese);
				tommortime.setTextColor(R.color.bj_ziteyese);
				timeFilter = 1;
			}

		});
		tommortime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tommortime.setBackgroundResource(R.drawable.rect_secet_red);
				alltime.setBackgroundResource(R.color.white);
				monthtime.setBackgroundResource(R.color.white);
				weektime.setBackgroundResource(R.color.white);
				todaytime.setBackgroundResource(R.color.white);
				
				tommortime.setTextColor(Color.WHITE);
				alltime.setTextColor(R.color.bj_ziteyese);
				monthtime.setTextColor(R.color.bj_ziteyese);
				weektime.setTextColor(R.color.bj_ziteyese);
				todaytime.setTextColor(R.color.bj_ziteyese);
				timeFilter = 2;
			}

		});
		
		zuire.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zuire.setBackgroundResource(R.drawable.rect_secet_red);
				zuixin.setBackgroundResource(R.color.white);
				anjuli.setBackgroundResource(R.color.white);
				zuire.setTextColor(Color.WHITE);
				zuixin.setTextColor(R.color.bj_ziteyese);
				anjuli.setTextColor(R.color.bj_ziteyese);
				
				sortBy= 1;
			}

		});
		zuixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zuixin.setBackgroundResource(R.drawable.rect_secet_red);
				zuire.setBackgroundResource(R.color.white);
				anjuli.setBackgroundResource(R.color.white);
				zuixin.setTextColor(Color.WHITE);
				zuire.setTextColor(R.color.bj_ziteyese);
				anjuli.setTextColor(R.color.bj_ziteyese);
				
				sortBy = 2;
			}

		});
		anjuli.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				anjuli.setBackgroundResource(R.drawable.rect_secet_red);
				zuixin.setBackgroundResource(R.color.white);
				zuire.setBackgroundResource(R.color.white);
				anjuli.setTextColor(Color.WHITE);
				zuire.setTextColor(R.color.bj_ziteyese);
				zuixin.setTextColor(R.color.bj_ziteyese);
				sortBy = 3;
			}

		});
		// A view keeps a single click listener, so this one replaces the empty one set above.
		wancheng.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popu_bg.setVisibility(View.GONE);
				popupWindow.dismiss();
				olist.clear();
				pageIndex = 0;
				getOperaListRequest(timeFilter+"", sortBy+"", pageIndex+"", pageSize+"",search_kanxi_et.getText().toString(),type_city.getText().toString().trim(),1);
			
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popu_bg.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, not requestCode, so any started activity returning this code
		// reloads provinces and, through that chain, the city and opera list.
		switch (resultCode) {
		case gobanck:
			if (NetUtil.hasNet(getActivity())) {
				getcityListRequest();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the failure image on the shared bitmap loader and rebuilds the banner; any exception is
	 * discarded, so a failure here leaves the previous banner in place.
	 */
	public void updateUI(List<OpearGetHotListResponse.HotOpear> list){
		try {
			BitmapUtils b = BitmapUtils.getBitmapUtils(getActivity(),DirUtils.getCachePath().getPath());
			b.defaultDisplayConfig.setLoadFailedDrawable(getActivity().getResources().getDrawable(R.drawable.picture_notfound_big));
			// fillGuanggao reads the first item's title, so it is called only for a non-empty
			// list.
			if(list.size()>0){
				fillGuanggao(list);			
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 让listview根据数据的多少展开每个item
	 */
	public void setListViewHeightBasedOnChildren() {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mPullRefreshListView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, mPullRefreshListView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = mPullRefreshListView.getLayoutParams();
			int d = mPullRefreshListView.getDividerHeight();
			params.height = totalHeight + d * (len);
			mPullRefreshListView.setLayoutParams(params);
		}
	}
	
	/**
	 * Banner pages, cleared and rebuilt by each fillGuanggao call.
	 */
	private ArrayList<View> viewList = new ArrayList<View>();//顶部滚动image
	/**
	 * 填充轮播图
	 * @param hfocusList
	 */
	public void fillGuanggao(final List<HotOpear> hfocusList) {
		viewList.clear();
		viewGroup.removeAllViews();
		for (int i = 0; i < hfocusList.size(); i++) {
			final ImageView iv = new ImageView(getActivity());
			iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			BitmapUtils b = BitmapUtils.getBitmapUtils(
					getActivity(), DirUtils.getCachePath()
							.getPath());
			b.display(iv, hfocusList.get(i).bannerPictureUrl);
			iv.setScaleType(ScaleType.FIT_XY);
			viewList.add(iv);
			// Final copy of the loop index so each click listener opens its own item.
			final int p=i;
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(),OpearDetailActivity.class);
					i.putExtra("operaId", hfocusList.get(p).operaId+"");
					getActivity().startActivity(i);
				}
			});

		}
		guidePages.setAdapter(new MyImageViewPagerAdapter(viewList));
		guidePages.setOnPageChangeListener(new GuidePageslister());// 设置pageChange监听
		focus_titletv.setText(hfocusList.get(0).title);
		imageViews = new ImageView[viewList.size()];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setPadding(7, 0, 7, 0);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rect_cirl_small_red));
			} else {
				imageViews[i].setImageDrawable(getActivity().getResources().getDrawable(R.drawable.rect_cirl_small_black));
			}
			viewGroup.addView(imageViews[i]);
		}

	}

	/**
	 * Pager adapter over a prebuilt list of views: each page object is the view itself, so
	 * isViewFromObject compares by identity and destroyItem removes the view at that position.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Keeps the banner in step with manual swipes: the selected position becomes currentItem, so
	 * the next automatic step continues from it, and the title and dots follow it.
	 */
	class GuidePageslister implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {
			try {
				currentItem = position;
				focus_titletv.setText(list.get(currentItem).title);
				for (int i = 0; i < imageViews.length; i++) {
					
					if (position == i) {
						imageViews[i].setImageDrawable(getResources()
								.getDrawable(R.drawable.rect_cirl_small_red));
					} else {
						imageViews[i].setImageDrawable(getResources()
								.getDrawable(R.drawable.rect_cirl_small_black));
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/**
	 * The handler runs on the looper of the thread that constructs the fragment; the executor
	 * thread only sends it an empty message and the pager is moved here.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			guidePages.setCurrentItem(currentItem);
		}
	};
	@Override
	public void onStart() {
		// A fresh executor each start, since a shut-down executor cannot accept tasks; the first
		// step comes 5 seconds after start, then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 5, 5,TimeUnit.SECONDS);
		super.onStart();
	}

	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// 轮播图尚未加载时跳过，避免异常终止定时任务
			if (imageViews == null || imageViews.length == 0) {
				return;
			}
			// Wraps to the first page; with 3 images, currentItem 2 becomes 0.
			currentItem = (currentItem + 1) % imageViews.length;
			handler.obtainMessage().sendToTarget();
		}
	}

	@Override
	public void onStop() {
		// Stops further banner steps while the fragment is not visible.
		scheduledExecutorService.shutdown();
		super.onStop();
	}
	   @Override
		public void onResume() {
		   // Shows the unread badge when the count is non-zero and publishes this fragment's badge
		   // view into the static AppBaryx field.
		   if (Login_IM_Util.badgeCount != 0) {
			  badgeCount_tv.setVisibility(View.VISIBLE);
			  badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		   } else {
				badgeCount_tv.setVisibility(View.GONE);
		   }
 			AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	 }
		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
			// Repeats the badge refresh on show and hide, because onResume does not run when a
			// fragment is only hidden or shown.
			if (Login_IM_Util.badgeCount != 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			AppBaryx.badgeCount_tv = badgeCount_tv;
		}
}
