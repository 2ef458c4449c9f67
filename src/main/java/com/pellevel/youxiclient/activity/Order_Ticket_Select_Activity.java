/*
 * Lets the user pick a screening, a ticket class and a quantity for the opera whose id arrives in
 * the launching intent, then passes the choice to OrderCreateActivity. onCreate binds the views
 * and requests the screening list. A successful reply fills the two-column date grid and requests
 * the tickets of the first screening. That reply fills the three-column price grid and preselects
 * the first ticket. Grid taps come back through the two onClickTongYong overloads, which reload
 * tickets or change the selected ticket and unit price. The fields money, ticket, list and count
 * carry the selection between these callbacks and the buy button, and a null money means no ticket
 * is selected.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.dortalix.youxiclient.adapter.Date_GrideViewAdapter;
import com.dortalix.youxiclient.adapter.Price_GrideViewAdapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetScreeningListtResponse;
import com.dortalix.youxiclient.bean.GetTicketListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Order_Ticket_Select_Activity extends BaseActivity implements
		View.OnClickListener, OnClickTongYong,
		OnClickTongYong1 {

	private ImageView header_back;
	private TextView header_titletv;
	private GridView time_gridview, price_gridview;
	/**
	 * Reassigned each time a grid is built, so these static fields hold the adapter of the most
	 * recently built grid and are shared by every instance of this activity.
	 */
	public static Date_GrideViewAdapter dateAdapter;
	public static Price_GrideViewAdapter priceAdapter;
	private Button buy_bt;
	/**
	 * Kept between 1 and 99 by the two stepper buttons and reset to 1 when a different ticket is
	 * picked in the price grid.
	 */
	private int count = 1;// 所买的数量
	private TextView crease_image;
	private TextView increase_image;
	private TextView countorder_tv, value_tv;
	private View dotted_line1, dotted_line2, dotted_line3;
	/**
	 * Unit price of the selected ticket as a decimal string, parsed with Double.parseDouble for
	 * totals; null or empty grays the steppers, and null makes the buy button show a toast instead
	 * of ordering.
	 */
	private String money;
	AppBaryx appBar;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;
	
	/**
	 * Tickets of the currently loaded screening, refilled on each successful ticket reply; the
	 * four-argument callback uses its id as an index into this list.
	 */
	private List<GetTicketListResponse.Ticket> list=new ArrayList<GetTicketListResponse.Ticket>();
	/**
	 * The selected ticket, put into the order intent as a Serializable extra.
	 */
	private GetTicketListResponse.Ticket ticket;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_select_activity);
		// Views are bound before the request is sent, because the request callbacks write into the
		// grids and text views.
		initView();
		// 请求场次列表
		getScreeningListRequest(getIntent().getStringExtra("operaId"));

	};

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("选择票类");
		header_count_image = appBar.getHeader_count_image();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_back = appBar.getHeader_back();
		
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);
		
		price_gridview = (GridView) findViewById(R.id.price_gridview);
		time_gridview = (GridView) findViewById(R.id.time_gridview);
		buy_bt = (Button) findViewById(R.id.buy_bt);
		crease_image = (TextView) findViewById(R.id.crease_image);
		increase_image = (TextView) findViewById(R.id.increase_image);
		countorder_tv = (TextView) findViewById(R.id.countorder_tv);
		value_tv = (TextView) findViewById(R.id.value_tv);

		dotted_line1 = findViewById(R.id.dotted_line1);
		dotted_line2 = findViewById(R.id.dotted_line2);
		dotted_line3 = findViewById(R.id.dotted_line3);
		// 虚线
		dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Each dashed divider gets a software layer, because hardware-accelerated drawing can
		// ignore a dash effect and draw the line solid.
		dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// All four clickable views route to onClick, which dispatches on the view id.
		buy_bt.setOnClickListener(this);
		header_back.setOnClickListener(this);
		increase_image.setOnClickListener(this);
		crease_image.setOnClickListener(this);
	}

	/**
	 * 设置时间列表
	 */
	private void setDateGridView(List<GetScreeningListtResponse.Screening> list) {
		time_gridview.setVerticalSpacing(30);
		time_gridview.setHorizontalSpacing(10);
		time_gridview.setNumColumns(2);// 设置每行列数
		// The adapter receives this activity as its callback, and a new adapter replaces the old
		// one on every call.
		dateAdapter = new Date_GrideViewAdapter(this, list, this);
		time_gridview.setAdapter(dateAdapter);
		// Sizing runs after setAdapter because it reads the grid's adapter to count rows.
		setListViewHeightBasedOnChildren(time_gridview, 2);
	}

	/**
	 * 设置票类列表
	 */
	private void setPriceGridView(List<GetTicketListResponse.Ticket> list) {
		price_gridview.setVerticalSpacing(20);
		price_gridview.setHorizontalSpacing(5);
		price_gridview.setNumColumns(3);// 设置每行列数
		priceAdapter = new Price_GrideViewAdapter(this, list, this);
		price_gridview.setAdapter(priceAdapter);
		// Three columns here, so the sizing uses the three-column branch.
		setListViewHeightBasedOnChildren(price_gridview, 3);
	}

	/**
	 * Sizes the grid so it shows every row without scrolling. columns is the column count and only 2
	 * or 3 produce rows; any other value leaves rows at 0, so the height becomes 0.
	 */
	public void setListViewHeightBasedOnChildren(GridView listView, int columns) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int rows = 0;
		// rows is the row count, rounded up and never below 1. For example, 5 items in 3 columns
		// gives 5/3 + 1 = 2 rows, and 6 items gives 2 rows.
		switch (columns) {
		case 2:// 两列
			if (listAdapter.getCount() > columns) {
				if (listAdapter.getCount() % columns == 0) {
					rows = listAdapter.getCount() / columns;
				} else {
					rows = listAdapter.getCount() / columns + 1;
				}
			} else {
				rows = 1;
			}

			break;
		case 3:// 3列
			if (listAdapter.getCount() > columns) {
				if (listAdapter.getCount() % columns == 0) {
					rows = listAdapter.getCount() / columns;
				} else {
					rows = listAdapter.getCount() / columns + 1;
				}
			} else {
				rows = 1;
			}

			break;

		default:
			break;
		}
		// Measures the first rows items, one item's height per row, instead of measuring every cell.
		for (int i = 0; i < rows; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 每行取一个子项累计高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds 30 px per row for spacing. Example: 5 tickets in 3 columns, each item 100 px tall,
		// gives rows 2, totalHeight 200 and a height of 260.
		params.height = totalHeight + (30 * rows);
		// params.height最后得到整个GridView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		// The view named increase_image lowers the quantity. At 1 the count stays 1 and this
		// button turns gray; above 1 it decrements with both buttons red. Example: count 3 with
		// money "12.50" becomes 2 and shows DataUtil.mathUtil(25.0).
		case R.id.increase_image:
			if (money != null && !"".equals(money)) {
				if (count == 1) {
					crease_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					crease_image.setTextColor(Color.RED);
					increase_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
					increase_image.setTextColor(Color.GRAY);
					count = 1;
				} else if (count > 1) {
					crease_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					crease_image.setTextColor(Color.RED);
					increase_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					increase_image.setTextColor(Color.RED);
					count--;
				}
				countorder_tv.setText(count + "");
				value_tv.setText("￥"+ DataUtil.mathUtil((count 
								* Double.parseDouble(money))));
			} else {
				// No price loaded, so both steppers go gray and the total shows zero; count itself
				// is left unchanged.
				crease_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
				crease_image.setTextColor(Color.GRAY);
				increase_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
				increase_image.setTextColor(Color.GRAY);
				value_tv.setText("￥0.00");
			}
			break;
		// The view named crease_image raises the quantity up to 99. At 99, further presses only
		// gray this button and leave the count and total unchanged.
		case R.id.crease_image:
			if (money != null && !"".equals(money)) {
				if (count < 99) {
					crease_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					crease_image.setTextColor(Color.RED);
					increase_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					increase_image.setTextColor(Color.RED);
					count++;
					countorder_tv.setText(count + "");
					value_tv.setText("￥"+ DataUtil.mathUtil((count 
									* Double.parseDouble(money))));
				} else {
					crease_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
					crease_image.setTextColor(Color.GRAY);
					increase_image.setBackgroundResource(R.drawable.bg_btn_amount_red);
					increase_image.setTextColor(Color.RED);
				}
			} else {
				crease_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
				crease_image.setTextColor(Color.GRAY);
				increase_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
				increase_image.setTextColor(Color.GRAY);
				value_tv.setText("￥0.00");
			}
			break;
		case R.id.buy_bt:
			// Only a null price triggers the toast. Past it, the order screen opens only when a
			// ticket is also selected; otherwise the tap does nothing.
			if(money==null){
				Toast.makeText(this, "暂无场次", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(this, OrderCreateActivity.class);
			Bundle b = new Bundle();
			
			
				if (null != ticket) {
					// The extras are the ticket, the quantity and the thumbnail URL forwarded from
					// this activity's own launching intent.
					b.putSerializable("ticket",Order_Ticket_Select_Activity.this.ticket);
					b.putInt("count", count);
					b.putString("thumbPictureUrl",getIntent().getStringExtra("thumbPictureUrl"));
					i.putExtras(b);
					startActivity(i);
				}
			break;
		default:
			break;
		}
	}

	/**
	 * ***************************************排期***********************
	 * ***************************************************************************
	 */
	public void getScreeningListRequest(final String operaId) {
		// The progress dialog shown here is dismissed first in both the success and the failure
		// callback.
		ProgressDialogUtil.showProgress(Order_Ticket_Select_Activity.this,
				"正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				WebInterface.getScreeningList(operaId),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (null != result) {
							Log.i("排期json的值", result);
							Gson gson = new Gson();
							GetScreeningListtResponse sp = gson.fromJson(
									result, GetScreeningListtResponse.class);
							// 200 means success. Any other code is reported through ErrorCodeUtil
							// and closes this activity.
							if (sp.status.errorCode == 200) {
								// The date grid is built even from an empty list; tickets are then
								// requested for the first screening, which becomes the default.
								setDateGridView(sp.body.list);
								//票类
								if(sp.body.list.size()>0){
									getTicketListRequest(sp.body.list.get(0).screeningId + "");
								}else{
									Toast.makeText(
											Order_Ticket_Select_Activity.this,
											"暂无场次", Toast.LENGTH_SHORT).show();
								}
								
							}else{
								ErrorCodeUtil.getErrorCode(Order_Ticket_Select_Activity.this,
									sp.status.errorCode, 8888);
								finish();
							}
						} else {
							// A null body only shows a toast; the activity stays open with empty
							// grids.
							Toast.makeText(Order_Ticket_Select_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(Order_Ticket_Select_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * ***************************************票类***********************
	 * ***************************************************************************
	 */
	public void getTicketListRequest(String screeningId) {
		// Called for the first screening after the screening list loads, and again whenever
		// onClickTongYong receives id 1; each successful non-empty reply replaces list, ticket and
		// money.
		ProgressDialogUtil.showProgress(Order_Ticket_Select_Activity.this,
				"正在加载请稍后...");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				WebInterface.getTicketList(screeningId),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (null != result) {
							Log.i("票类json的值", result);
							Gson gson = new Gson();
							GetTicketListResponse tp = gson.fromJson(result,
									GetTicketListResponse.class);
							if (tp.status.errorCode == 200) {
								
								// list is cleared before refilling so its indices match the
								// positions in the new price grid.
								list.clear();
								list.addAll(tp.body.list);
								if(list.size()>0){
									setPriceGridView(tp.body.list);
									// The price is divided by 100.0 to get the unit price; for
									// example a price of 1250 gives DataUtil.mathUtil(12.5) as
									// money. The first ticket becomes the selection.
									money = DataUtil.mathUtil(tp.body.list.get(0).price / 100.0) + "";
									
									ticket=list.get(0);
									if (money != null && !"".equals(money)) {
										// The total uses the current count, which is not reset
										// here, so a quantity chosen earlier carries over to the
										// new screening's first ticket.
										value_tv.setText("￥"+ DataUtil
														.mathUtil((count
																* tp.body.list.get(0).price / 100.0)));
									} else {
										crease_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
										crease_image.setTextColor(Color.GRAY);
										increase_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
										increase_image.setTextColor(Color.GRAY);
										value_tv.setText("￥0.00");
										money = null;
									}
								}else{
									// No tickets for this screening: money is cleared so the buy
									// button shows a toast, while the price grid keeps whatever
									// adapter it had before.
									crease_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
									crease_image.setTextColor(Color.GRAY);
									increase_image.setBackgroundResource(R.drawable.bg_btn_amount_gray);
									increase_image.setTextColor(Color.GRAY);
									value_tv.setText("￥0.00");
									money = null;
									Toast.makeText(
											Order_Ticket_Select_Activity.this,
											"暂无场次", Toast.LENGTH_SHORT).show();
								}
								
							} else {
								// Unlike a screening error, a ticket error leaves the activity
								// open.
								ErrorCodeUtil.getErrorCode(Order_Ticket_Select_Activity.this,
										tp.status.errorCode, 8888);
							}
						} else {
							Toast.makeText(Order_Ticket_Select_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(Order_Ticket_Select_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 排期接口实现
	 */
	@Override
	public void onClickTongYong(int id, String canshu) {
		// Only id 1 is handled: canshu is passed on as a screening id and its tickets are loaded;
		// other ids are ignored.
		switch (id) {
		case 1:// 排期
			getTicketListRequest(canshu);
			break;
		default:
			break;
		}
	}

	/**
	 * 票类接口实现
	 */
	@Override
	public void onClickTongYong(int id, String canshu, String publishUserName,
			String content) {
		// id indexes list and canshu becomes the unit price string. count resets to 1 so the total
		// equals one ticket. An empty canshu leaves money null, and the stepper colors are not
		// changed here.
		money = canshu;
		this.ticket=list.get(id);
		count = 1;
		countorder_tv.setText("1");
		if (money != null && !"".equals(money)) {
			value_tv.setText("￥"+ DataUtil
					.mathUtil((count* Double.parseDouble(money))));
		} else {
			money = null;
		}
	}
	@Override
	public void onResume() {
		// Any exception in these steps is caught and logged with LogUtil rather than thrown.
		try {
			// Reads the shared unread count from Login_IM_Util and shows it on the header badge
			// only when it is nonzero.
			if (Login_IM_Util.badgeCount != 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			// Stores this activity's badge view in the static AppBaryx field, replacing whichever
			// view was stored there before.
			AppBaryx.badgeCount_tv = badgeCount_tv;
			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}
		
	}

	
}
