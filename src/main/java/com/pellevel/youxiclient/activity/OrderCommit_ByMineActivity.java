/*
 * Runs the same confirm-and-pay flow as OrderCommitActivity, but is fed by a
 * GetTicketOrderResponse.TicketOrder passed in the Intent rather than a create-order response.
 * onCreate binds views, reads the "ticketOrder" extra into a field and calls updateUI, which reads
 * only that field. The paychannel choice made through the two option images decides the channel
 * string that the pay button posts with the order id; a 200 reply opens OrderPayActivity with the
 * returned payUrl. onResume keeps the header badge in step with Login_IM_Util.badgeCount.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.CreateTicketPayOrderResponse;
import com.dortalix.youxiclient.bean.GetTicketOrderResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

@SuppressLint("NewApi")
public class OrderCommit_ByMineActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Header bar widget that supplies the title, count frame, back button and badge views.
	 */
	AppBaryx appBar;
	private ImageView header_back;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;

	private ImageView select_zhifubao_image, select_weixin_image,
			zcdetail_titleimage_thum;
	private TextView order_id, order_state, ticket_titletv, ticket_date,
			ticket_address, ticket_money, ticket_count,
			ticket_money_deliveryFee, ticket_city;
	private View dotted_line;
	private Button topay_bt;
	/**
	 * 1 selects the select_weixin_image option and 2 the select_zhifubao_image option; initView
	 * and onClick keep the two images' drawables in line with it.
	 */
	private int paychannel = 1;
	/**
	 * Null until the first pay click maps paychannel; the value then persists across clicks.
	 */
	private String channel = null;
	/**
	 * Order to display and pay; updateUI and the pay click both read it, so it must be set first.
	 */
	private GetTicketOrderResponse.TicketOrder ticketOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ordercommit_activity);
		initView();
		// Reads the order stored under "ticketOrder" in the Intent extras; updateUI is called only
		// after this assignment because it dereferences ticketOrder.
		ticketOrder = (GetTicketOrderResponse.TicketOrder) getIntent().getExtras().getSerializable(
				"ticketOrder");
		updateUI();
	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("确认订单");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);
		select_zhifubao_image = (ImageView) this
				.findViewById(R.id.select_zhifubao_image);
		select_weixin_image = (ImageView) this
				.findViewById(R.id.select_weixin_image);
		zcdetail_titleimage_thum = (ImageView) findViewById(R.id.zcdetail_titleimage_thum);

		order_id = (TextView) findViewById(R.id.order_id);
		order_state = (TextView) findViewById(R.id.order_state);
		ticket_titletv = (TextView) findViewById(R.id.ticket_titletv);
		ticket_date = (TextView) findViewById(R.id.ticket_date);
		ticket_address = (TextView) findViewById(R.id.ticket_address);
		ticket_money = (TextView) findViewById(R.id.ticket_money);
		ticket_count = (TextView) findViewById(R.id.ticket_count);
		ticket_money_deliveryFee = (TextView) findViewById(R.id.ticket_money_deliveryFee);
		ticket_city = (TextView) findViewById(R.id.ticket_city);
		dotted_line = findViewById(R.id.dotted_line);
		dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		topay_bt = (Button) findViewById(R.id.topay_bt);

		// Initial selection drawn from paychannel's starting value of 1.
		if (paychannel == 1) {
			select_weixin_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_zhifubao_image.setBackgroundResource(R.drawable.icon_circleunselect);
		} else if (paychannel == 2) {
			select_zhifubao_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_weixin_image.setBackgroundResource(R.drawable.icon_circleunselect);
		}
		header_back.setOnClickListener(this);
		topay_bt.setOnClickListener(this);
		select_zhifubao_image.setOnClickListener(this);
		select_weixin_image.setOnClickListener(this);
	}

	public void updateUI() {
		// Unlike the other confirm screen, the failed-load image here is the small not-found
		// picture; the config change precedes display so it applies to this load.
		BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath())
				.defaultDisplayConfig.setLoadFailedDrawable(
						getResources().getDrawable(
								R.drawable.picture_notfound_small));
		BitmapUtils
				.getBitmapUtils(this, DirUtils.getCachePath().getPath())
				.display(zcdetail_titleimage_thum, ticketOrder.operaPictureUrl);
		order_id.setText("订单编号：" + ticketOrder.orderId);
		order_state.setText("状态：" + ticketOrder.unionOrderStatus);
		// Optional fields are checked for null; a null leaves the layout's default text in place.
		if (ticketOrder.operaTitle != null) {
			ticket_titletv.setText(ticketOrder.operaTitle);
		}
		if (ticketOrder.screeningShowTime != null) {
			ticket_date.setText("演出时间： "
					+ TimeUtil
							.getfromt(ticketOrder.screeningShowTime));
		}
		if (ticketOrder.venueCityName != null) {
			ticket_city.setText(ticketOrder.venueCityName);
		}
		ticket_address.setText(ticketOrder.venueName);
		// Amounts are divided by 100.0; a deliveryFee of 500 yields 5.0, which DataUtil.mathUtil
		// converts to the text after the sign.
		ticket_money.setText("￥"
				+ DataUtil.mathUtil(ticketOrder.totalPrice / 100.0));
		ticket_count.setText("购买票数：" + ticketOrder.purchaseCount);
		ticket_money_deliveryFee.setText("￥"
				+ DataUtil.mathUtil(ticketOrder.deliveryFee / 100.0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_weixin_image:
			this.paychannel = 1;
			select_weixin_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_zhifubao_image.setBackgroundResource(R.drawable.icon_circleunselect);
			break;
		case R.id.select_zhifubao_image:
			this.paychannel = 2;
			select_zhifubao_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_weixin_image.setBackgroundResource(R.drawable.icon_circleunselect);
			break;
		case R.id.topay_bt:
			// Only values 1 and 2 produce a channel; selecting an option image changes paychannel
			// but not channel until the next pay click.
			switch (paychannel) {
			case 1:
				this.channel = "tenpay_wap";
				break;
			case 2:
				this.channel = "alinpay_wap";
				break;
			}
			if (channel != null) {
				// Without network, per NetUtil.hasNet, nothing is sent and no message appears.
				if (NetUtil.hasNet(OrderCommit_ByMineActivity.this)) {
					createTicketPayOrderRequest(ticketOrder.orderId + "",
							channel);
				}

			} else {
				Toast.makeText(OrderCommit_ByMineActivity.this, "暂无支付渠道!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.header_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	public void createTicketPayOrderRequest(final String ticketOrderId,
			final String channel) {
		// Progress dialog is opened here and closed at the start of both callbacks.
		ProgressDialogUtil.showProgress(OrderCommit_ByMineActivity.this, "正在加载请稍后...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ticketOrderId", ticketOrderId);
		params.addQueryStringParameter("channel", channel);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.createTicketPayOrder(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							CreateTicketPayOrderResponse po = gson.fromJson(
									result,
									CreateTicketPayOrderResponse.class);
							// Server-level status: 200 forwards payUrl with flag 1 to
							// OrderPayActivity; other codes show errorText and pass the code with
							// 8888 to ErrorCodeUtil.getErrorCode.
							if (po.status.errorCode == 200) {
								Intent i = new Intent(
										OrderCommit_ByMineActivity.this,
										OrderPayActivity.class);
								i.putExtra("payUrl", po.body.payUrl);
								i.putExtra("flag", 1);
								startActivity(i);
							} else {
								Toast.makeText(
										OrderCommit_ByMineActivity.this,
										po.status.errorText,
										Toast.LENGTH_SHORT).show();
								ErrorCodeUtil.getErrorCode(
										OrderCommit_ByMineActivity.this,
										po.status.errorCode, 8888);
							}
						} else {
							// Covers a successful HTTP exchange that delivered no body.
							Toast.makeText(OrderCommit_ByMineActivity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(
								OrderCommit_ByMineActivity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	@Override
	public void onResume() {
		try {
			// Badge is visible with the count only when Login_IM_Util.badgeCount is non-zero; the
			// count is read again on each resume.
			if (Login_IM_Util.badgeCount != 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			// Publishes this screen's badge view through the static AppBaryx.badgeCount_tv field.
			AppBaryx.badgeCount_tv = badgeCount_tv;
			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}
	}

}
