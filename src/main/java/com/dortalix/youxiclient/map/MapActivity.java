/*
 * Shows a venue on a Baidu map and tracks the device location next to it. onCreate reads the
 * venue's coordinates, name and address from the launching Intent, centres the map on the venue,
 * adds a marker when the coordinates are set, and starts a LocationClient whose listener feeds
 * each fix back into the map. Tapping the marker opens an InfoWindow with the venue name, and
 * touches the activity itself receives hide it again. A right-side sliding menu shows the current
 * address and offers map options, while the header buttons close the screen or open that menu.
 */
package com.dortalix.youxiclient.map;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.example.youxiclient.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.widget.AppBaryxSmall;

public class MapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView header_back;
	private FrameLayout header_count_image;

	private SlidingMenu slidingMenu = null;
	private MapView mMapView = null;
	private LinearLayout docenter_layout;
	private BaiduMap mBaiduMap;
	AppBaryxSmall appBar;
	private TextView header_titletv;
	private ImageView imgae_right;
	/**
	 * Device position taken from the first location fix; it stays null until that fix arrives and
	 * is the target of the re-centre button.
	 */
	LatLng ll;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Cleared on the first fix so the map animates to the device only once.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Set on the first marker tap and never reset to null, so from then on every touch reaching
	 * onTouchEvent calls hideInfoWindow.
	 */
	InfoWindow mInfoWindow;

	/*
	 * 场馆地址经度
	 */
	double venueLongitude;
	/*
	 * 场馆地址纬度
	 */
	double venueLatitude;
	/*
	 * 场馆地址
	 */
	String venueAddress;
	/*
	 * 场馆名称
	 */
	String venueName;
	/*
	 * 场馆城市名称
	 */
	String venueCityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra yields 0, which addInfosOverlay treats as no coordinate and then draws
		// no marker.
		venueLongitude = getIntent().getDoubleExtra("venueLongitude", 0);
		venueLatitude = getIntent().getDoubleExtra("venueLatitude", 0);
		venueName = getIntent().getStringExtra("venueName");
		venueCityName = getIntent().getStringExtra("venueCityName");
		venueAddress = getIntent().getStringExtra("venueAddress");

		super.onCreate(savedInstanceState);
		System.out.println("dasdas" + venueLongitude);
		// The map SDK is initialised before setContentView inflates the layout that holds the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.companymap);

		// initview needs the inflated layout, and it builds the sliding menu whose tv_address the
		// location listener writes to, so it has to run before mLocClient.start.
		initview();
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.id_bmapView);

		mBaiduMap = mMapView.getMap();

		LatLng la = new LatLng(venueLatitude, venueLongitude);
		// The first location fix later moves the centre with newLatLng, which keeps this zoom
		// level of 5.
		MapStatus mapStatus = new MapStatus.Builder()
				.target(la).zoom(5).build();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mapStatusUpdate);

		// The marker and its extra-info Bundle must exist before marker clicks read them;
		// addInfosOverlay also clears earlier overlays.
		addInfosOverlay();
		initMarkerClickEvent();

		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is the Baidu map's own latitude/longitude system, so fixes go into LatLng without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix about every 500 ms; each one reaches
		// MyLocationListenner.onReceiveLocation.
		option.setScanSpan(500);
		option.disableCache(false);// 不禁用缓存定位
		mLocClient.setLocOption(option);

		mLocClient.start();

	}

	public void initview() {

		appBar = (AppBaryxSmall) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("场馆位置");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		imgae_right = (ImageView) findViewById(R.id.imgae_right);
		imgae_right.setBackgroundResource(R.drawable.icon_bianji2);
		header_count_image.setVisibility(View.VISIBLE);
		header_count_image.setClickable(false);
		header_back.setVisibility(View.VISIBLE);
		docenter_layout = (LinearLayout) findViewById(R.id.docenter_layout);
		docenter_layout.setOnClickListener(this);
		header_back.setOnClickListener(this);
		imgae_right.setOnClickListener(this);
		initSlidingMenu();
	}

	/*
	 * 弹出pop点击事件
	 */
	private void initMarkerClickEvent() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				// Only markers created by addInfosOverlay carry this Bundle with the venueName
				// key.
				String name = (String) marker.getExtraInfo().get("venueName");
				// 生成一个TextView用户在地图中显示InfoWindow
				TextView location = new TextView(getApplicationContext());

				location.setBackgroundResource(R.drawable.popup);
				location.setTextColor(Color.WHITE);
				location.setPadding(30, 20, 50, 50);
				location.setText(name);
				location.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
				// 将marker所在的经纬度的信息转化成屏幕上的坐标
				final LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				// Screen y grows downward, so subtracting 47 pixels lifts the popup anchor above
				// the marker point before it is converted back to map coordinates.
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
				// 创建InfoWindow
				mInfoWindow = new InfoWindow(location, llInfo, null);
				// 显示InfoWindow
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Marks the tap as handled by this listener.
				return true;
			}
		});
	}

	/*
	 * 触摸事件隐藏pop
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mInfoWindow != null) {
			mBaiduMap.hideInfoWindow();
		}
		return super.onTouchEvent(event);
	}

private BitmapDescriptor bd;
	/*
	 * 生成覆盖物
	 */

	public void addInfosOverlay() {
		mBaiduMap.clear();
		bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		// Either coordinate being exactly 0 skips the marker; for example latitude 30.5 with
		// longitude 0 draws nothing.
		if (venueLongitude != 0 && venueLatitude != 0) {
			LatLng latLng = new LatLng(venueLatitude, venueLongitude);
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(bd).zIndex(0);
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
			Bundle bundle = new Bundle();
			bundle.putString("venueName", venueName);
			marker.setExtraInfo(bundle);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时停止定位
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// With the view nulled, onReceiveLocation ignores any fix that still arrives.
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@SuppressLint("CutPasteId")
	public void initSlidingMenu() {
		// 实例化滑动菜单对象
		slidingMenu = new SlidingMenu(this);
		// 设置滑动方向为向左滑动
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// 设置手势滑动的视图范围
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 为滑动菜单设置布局文件
		slidingMenu.setMenu(R.layout.right_drawer);
		// 为滑动菜单设置偏移
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 把滑动菜单添加进当前Activity中，可选值SLIDING_CONTENT ， SLIDING_WINDOW
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		// These lookups work because setMenu has already inflated right_drawer into the menu.
		tv_address = (TextView) slidingMenu.findViewById(R.id.tv_address);
		type1 = (ImageView) slidingMenu.findViewById(R.id.type1);
		type2 = (ImageView) slidingMenu.findViewById(R.id.type2);
		type3 = (ImageView) slidingMenu.findViewById(R.id.type3);
		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);

	}

	private TextView tv_address;
	private ImageView type1, type2, type3;

	public class MyLocationListenner implements BDLocationListener 
	{
		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("进来了吗");
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius, while the direction is a fixed 100 rather than a
			// value read from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// On the first fix both this block and the flag block below run, and the venue
			// animation is issued last.
			if (isFirstLoc) {
				isFirstLoc = false;
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
			String address = location.getAddrStr();
			// Rewritten on every fix, so the menu always shows the latest address text.
			tv_address.setText("地址：" + address);
			// flag goes from 0 to 1 only here, so the map is sent back to the venue once, right
			// after it moved to the device.
			if (flag == 0) {
				flag = 1;
				LatLng la = new LatLng( venueLatitude, venueLongitude );
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(la);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 0 until the first fix; read and set only by onReceiveLocation.
	 */
	int flag = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.docenter_layout:// 返回到当前位置
			// Targets ll from the first fix, not the latest position; before any fix ll is null.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			break;
		case R.id.header_back:
			finish();
			break;
		case R.id.imgae_right:
			slidingMenu.showMenu();
			break;
		// Each map option applies its change and then slides the menu closed to show the map
		// again.
		case R.id.type1:

			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			slidingMenu.showContent();
			break;
		case R.id.type2:
			mBaiduMap.setTrafficEnabled(false);
			slidingMenu.showContent();
			break;
		case R.id.type3:
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			slidingMenu.showContent();
			break;
		}

	}

}
