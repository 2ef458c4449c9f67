/*
 * Displays one ticket order's details and lets the user pay for it or start cancelling it.
 * onCreate binds the views in initView, then reads the status code ("unionOrderStatus") and the
 * serialized order ("TicketOrder") from the intent, and calls updateUi only when an order arrived.
 * updateUi copies the order's fields into the text views and maps the status code to a label, a
 * colour and the visibility of the pending-payment bar. The pay button forwards the order to
 * OrderCommit_ByMineActivity and closes this screen. The cancel button opens a confirmation popup
 * whose confirm button starts Cancle_OrderActivity with the order id and price. onResume refreshes
 * the header badge from Login_IM_Util.badgeCount.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetTicketOrderResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * 订单付款状态界面
 */
@SuppressLint("NewApi")
public class OrderStateDeatilActivity extends BaseActivity implements
		View.OnClickListener {
	AppBaryx appBar;
	private ImageView header_back;// 返回
	public TextView header_titletv;//标题
	public TextView badgeCount_tv; // 小红点
	private FrameLayout header_count_image;
	private LinearLayout order_state_dzf_lin;// 待支付时显示的操作栏
	public TextView zysx_tv1;
	public TextView zysx_tv2;
	/** 演出剧名 */
	public TextView info_titlename;
	/** 演出时间 */
	public TextView info_date;
	/** 演出地点 */
	public TextView info_adress;
	/** 演出场馆 */
	public TextView info_venue;
	/** 订单编号 */
	public TextView order_id;
	/** 下单时间 */
	public TextView order_time;
	/** 应付金额 */
	public TextView order_money;
	/** 收货人 */
	public TextView order_consignee;
	/** 配送方式 */
	public TextView order_send_type;
	/** 配送地址 */
	public TextView ticket_address;
	/** 总金额 */
	public TextView ticket_money;
	/** 订单状态 */
	public TextView order_state;
	/** 演出预览 */
	private ImageView image_pre;
	/** 取消订单 */
	private Button cancel_bt;
	/** 去支付 */
	private Button confirm_bt;

	/**
	 * Set only from the intent in onCreate; stays null when no order was passed, in which case
	 * updateUi is skipped and the pay button shows a toast instead.
	 */
	private GetTicketOrderResponse.TicketOrder ticketOrder;
	/** 虚线 */
	private View dotted_line1;
	private View dotted_line2;
	private View dotted_line3;
	private View dotted_line4;
	private View dotted_line5;
	private View dotted_line6;

	public int height;
	public int width;
	/** 遮罩 */
	private FrameLayout popuback;
	private PopupWindow popupWindow;
	/**
	 * Holds the intent's status code rather than a value taken from ticketOrder; when the extra is
	 * absent it stays 0, which is shown as pending payment.
	 */
	private int orderstate = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstate_detail_activity);
		initView();
		orderstate = getIntent().getIntExtra("unionOrderStatus", 0);
		ticketOrder = (GetTicketOrderResponse.TicketOrder) getIntent()
				.getExtras().getSerializable("TicketOrder");
		if (ticketOrder != null) {
			updateUi();
		}
	}

	public void initView() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("订单详情");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);
		popuback = (FrameLayout) findViewById(R.id.popubanck);
		order_state_dzf_lin = (LinearLayout) findViewById(R.id.order_state_dzf_lin);
		zysx_tv1 = (TextView) findViewById(R.id.zysx_tv1);
		zysx_tv2 = (TextView) findViewById(R.id.zysx_tv2);
		info_titlename = (TextView) findViewById(R.id.info_titlename);
		info_date = (TextView) findViewById(R.id.info_date);
		info_adress = (TextView) findViewById(R.id.info_adress);
		info_venue = (TextView) findViewById(R.id.info_venue);
		order_id = (TextView) findViewById(R.id.order_id);
		order_time = (TextView) findViewById(R.id.order_time);
		order_money = (TextView) findViewById(R.id.order_money);
		order_consignee = (TextView) findViewById(R.id.order_consignee);
		order_send_type = (TextView) findViewById(R.id.order_send_type);
		ticket_address = (TextView) findViewById(R.id.ticket_address);
		ticket_money = (TextView) findViewById(R.id.ticket_money);
		order_state = (TextView) findViewById(R.id.order_state);
		image_pre = (ImageView) findViewById(R.id.image_pre);
		dotted_line1 = findViewById(R.id.dotted_line1);
		dotted_line2 = findViewById(R.id.dotted_line2);
		dotted_line3 = findViewById(R.id.dotted_line3);
		dotted_line4 = findViewById(R.id.dotted_line4);
		dotted_line5 = findViewById(R.id.dotted_line5);
		dotted_line6 = findViewById(R.id.dotted_line6);
		// All six dotted-line views are given software layers so they are drawn through the
		// software renderer instead of the hardware-accelerated pipeline.
		dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line6.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		cancel_bt = (Button) findViewById(R.id.cancel_bt);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		header_back.setOnClickListener(this);
		cancel_bt.setOnClickListener(this);
		confirm_bt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;

		case R.id.cancel_bt:// 取消订单

			showPopupWindow(cancel_bt);
			break;
		case R.id.confirm_bt:// 马上付款 跳转到 付款页
			// The order goes out under the key "ticketOrder", lower-case t, not the "TicketOrder"
			// key this activity reads.
			Intent i = new Intent(this, OrderCommit_ByMineActivity.class);
			Bundle b = new Bundle();
			if (ticketOrder != null) {
				b.putSerializable("ticketOrder", ticketOrder);
				i.putExtras(b);
				startActivity(i);
				// Finishing here means returning from the payment screen skips this detail page;
				// when ticketOrder is null the page stays open and only the toast appears.
				finish();
			} else {
				Toast.makeText(this, "订单过期", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a non-null ticketOrder, which onCreate checks before calling. A field that is null
	 * leaves its view with the layout's text, except the show time, which falls back to "时间：未定".
	 */
	public void updateUi() {
		// 演出图
		if (ticketOrder.operaPictureUrl != null) {
			BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath()).display(
					image_pre, ticketOrder.operaPictureUrl);
		}

		if (ticketOrder.operaTitle != null) {
			info_titlename.setText(ticketOrder.operaTitle);
		}

		if (ticketOrder.screeningShowTime != null) {
			info_date.setText("时间："
					+ TimeUtil.getfromt(ticketOrder.screeningShowTime));
		} else {
			info_date.setText("时间：未定");
		}

		if (ticketOrder.venueAddress != null) {
			info_adress.setText("地点：" + ticketOrder.venueAddress);
		}

		if (ticketOrder.venueName != null) {
			info_venue.setText("场馆：" + ticketOrder.venueName);
		}

		if (ticketOrder.orderId != null) {
			order_id.setText("订单编号：" + ticketOrder.orderId);
		}

		if (ticketOrder.createdTime != null) {
			order_time.setText("下单时间："
					+ TimeUtil.getfromt(ticketOrder.createdTime));
		}

		if (ticketOrder != null) {
			// Both the summary total and the amount due show the same totalPrice, formatted by
			// DataUtil.priceTo after a "￥" sign.
			ticket_money.setText("￥"
					+ DataUtil.priceTo(ticketOrder.totalPrice));
		}
		if (ticketOrder != null) {
			order_money
					.setText("￥" + DataUtil.priceTo(ticketOrder.totalPrice));
		}

		if (ticketOrder.recieverName != null) {
			order_consignee.setText("收货人：" + ticketOrder.recieverName);
		}

		if (ticketOrder != null) {
			// deliveryStatus 0 means courier delivery and 1 means self pickup; any other value
			// leaves order_send_type unchanged.
			switch (ticketOrder.deliveryStatus) {
			case 0:
				order_send_type.setText("配送方式：快递");
				break;
			case 1:
				order_send_type.setText("配送方式：上门自取");
				break;

			}

		}

		if (ticketOrder.recieverAddress != null) {
			ticket_address.setText(ticketOrder.recieverAddress);
		}
		// Only status 0 shows order_state_dzf_lin, the bar holding the cancel and pay buttons.
		// Statuses 1 to 5 hide it, and any other code leaves both the label and the bar as the
		// layout defines them.
		switch (orderstate) {
		case 0:// 0待支付1待发货2已发货3交易成功4交易取消5已退款
			order_state.setText("待支付");
			order_state.setTextColor(Color.RED);
			order_state_dzf_lin.setVisibility(View.VISIBLE);
			break;

		case 1:
			order_state.setText("待发货");
			order_state.setTextColor(Color.RED);
			order_state_dzf_lin.setVisibility(View.GONE);
			break;
		case 2:

			order_state.setText("状态：已发货");
			order_state.setTextColor(Color.YELLOW);
			order_state_dzf_lin.setVisibility(View.GONE);
			break;
		case 3:
			order_state.setText("交易成功");
			order_state.setTextColor(getResources().getColor(R.color.order_jycg));
			order_state_dzf_lin.setVisibility(View.GONE);
			break;

		case 4:
			order_state.setText("交易取消");
			order_state.setTextColor(getResources().getColor(R.color.order_ytk));
			order_state_dzf_lin.setVisibility(View.GONE);
			break;
		case 5:
			order_state.setText("已退款");
			order_state.setTextColor(getResources().getColor(R.color.order_ytk));
			order_state_dzf_lin.setVisibility(View.GONE);
			break;
		}
	}

	@SuppressLint("NewApi")
	protected void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_order, null);
		Button cancel_popu_bt = (Button) contentView
				.findViewById(R.id.cancel_popu_bt);
		Button confirm_popu_bt = (Button) contentView
				.findViewById(R.id.confirm_popu_bt);
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// With a background drawable set, the outside-touchable and focusable popup can be closed
		// by touching outside it or pressing back, and those dismissals also reach the listener
		// that hides the mask.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popuback.setVisibility(View.VISIBLE);
		// The popup is placed in the window that holds v, centred vertically and shifted 30 pixels
		// along x.
		popupWindow.showAtLocation(v, Gravity.CENTER_VERTICAL, 30, 0);
		// 取消
		cancel_popu_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// 确认取消订单
		confirm_popu_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent i = new Intent(OrderStateDeatilActivity.this,
						Cancle_OrderActivity.class);
				// The price is sent already formatted by DataUtil.priceTo, the same text this
				// screen shows. This activity is not finished, so it is still there when the user
				// comes back from the cancel screen.
				i.putExtra("ticketOrderId", ticketOrder.orderId);

				i.putExtra("price", DataUtil.priceTo(ticketOrder.totalPrice));
				startActivity(i);
			}
		});

		// A single dismiss listener handles every way the popup closes (either button, an outside
		// touch or back), so popuback is always hidden again.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popuback.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		try {
			if (Login_IM_Util.badgeCount != 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			AppBaryx.badgeCount_tv = badgeCount_tv;
			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}

	}
}
