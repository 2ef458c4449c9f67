/*
 * Shows a funding order ready for payment, lets the user pick one of two payment options, and
 * posts a pay-order request to the server. onCreate reads two serialized responses from the
 * launching Intent, the created order and the item detail, and updateUI copies their fields into
 * the views. The paychannel field is changed by the two selector images and is mapped to a channel
 * string only when the pay button is clicked. On a 200 result the returned payUrl is handed to
 * OrderPayActivity and this screen closes. onResume keeps the header badge in step with a shared
 * static count.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dortalix.youxiclient.bean.CreateFundingOrderResponse;
import com.dortalix.youxiclient.bean.CreateFundingPayOrderResponse;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

public class FundingOrderCommitActivity extends BaseActivity implements View.OnClickListener{
	// 众筹一般信息
	private TextView funding_titletv, funding_order_id, funding_date,
	funding_address_city, fdunding_operaDirectorName,
	fdunding_operaActors, ticket_money, header_titletv;
	private View dotted_line;
	private LinearLayout zcdetail_titleimage_thum_lin;
	public ImageView zcdetail_titleimage_thum, header_back;
	private Button topay_bt;
	private FundinGetDeatailResponse fdr;
	private CreateFundingOrderResponse createFundingOrderResponse;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;
	AppBaryx appBar;
	public ImageView select_zhifubao_image,select_weixin_image;
	/**
	 * Selected payment option: 1 for select_weixin_image, 2 for select_zhifubao_image. It starts
	 * at 1, so the first image is marked when the screen opens.
	 */
	private int paychannel = 1;
	/**
	 * Channel string sent to the server. It stays null until the pay button maps paychannel to it,
	 * and keeps its last value after that.
	 */
	private String channel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundingordercommit_activity);
		initView();
		// Both extras are required, because getExtras() returns null when the Intent carries none
		// and the dereference would then throw in onCreate. updateUI runs after initView so the
		// views it fills already exist.
		createFundingOrderResponse = (CreateFundingOrderResponse) getIntent().getExtras().getSerializable("CreateFundingOrderResponse");
		fdr = (FundinGetDeatailResponse) getIntent().getExtras().getSerializable("FundinGetDeatailResponse");
		updateUI(createFundingOrderResponse);
	}

	@TargetApi(11)
	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("确认订单");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);

		funding_titletv = (TextView) findViewById(R.id.funding_titletv);
		funding_order_id = (TextView) findViewById(R.id.funding_order_id);
		funding_date = (TextView) findViewById(R.id.funding_date);
		funding_address_city = (TextView) findViewById(R.id.funding_address_city);
		fdunding_operaDirectorName = (TextView) findViewById(R.id.fdunding_operaDirectorName);
		fdunding_operaActors = (TextView) findViewById(R.id.fdunding_operaActors);
		ticket_money = (TextView) findViewById(R.id.ticket_money);

		zcdetail_titleimage_thum_lin = (LinearLayout) findViewById(R.id.zcdetail_titleimage_thum_lin);
		zcdetail_titleimage_thum = (ImageView) findViewById(R.id.zcdetail_titleimage_thum);

		dotted_line = findViewById(R.id.dotted_line);
		// A software layer makes this view draw without hardware acceleration.
		dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		topay_bt = (Button) findViewById(R.id.topay_bt);
		select_zhifubao_image = (ImageView) findViewById(R.id.select_zhifubao_image);
		select_weixin_image = (ImageView) findViewById(R.id.select_weixin_image);

		// Marks the selector that matches the starting paychannel; onClick repeats the same pair
		// of background swaps.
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

	public void updateUI(CreateFundingOrderResponse createFundingOrderResponse) {
		// One try covers every assignment. A null anywhere in fdr.body.item or in the order
		// response throws, the catch only logs, and every view after the failing line keeps its
		// layout text. The parameter shadows the field of the same name, though onCreate passes
		// that field in.
		try {
			if (fdr.body.item.operaPosterUrls != null) {
				BitmapUtils bu = BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath());
				bu.display(zcdetail_titleimage_thum_lin, fdr.body.item.operaPosterUrls);
			}
			if (createFundingOrderResponse.body.item.orderId != null) {
				funding_order_id.setText("订单编号：" + createFundingOrderResponse.body.item.orderId);
			}
			if (fdr.body.item.operaTitle != null) {
				funding_titletv.setText(fdr.body.item.operaTitle);
			}
			if (fdr.body.item.expireTime != null) {
				// An expiry time with a T between its date and time parts is shown with a space
				// there instead.
				funding_date.setText("截至时间： "+ fdr.body.item.expireTime.replace("T", " "));
			}
			if (fdr.body.item.operaCities != null) {
				funding_address_city.setText(fdr.body.item.operaCities);
			}
			if (fdr.body.item.operaDirectorName != null) {
				fdunding_operaDirectorName.setText(fdr.body.item.operaDirectorName);
			}
			if (fdr.body.item.operaActors != null) {
				fdunding_operaActors.setText(fdr.body.item.operaActors);
			}
			// totalPrice is formatted by DataUtil.priceTo and prefixed with the yuan sign. Unlike
			// the fields above, it has no null check.
			ticket_money.setText("￥"+ DataUtil.priceTo(createFundingOrderResponse.body.item.totalPrice));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "众筹订单赋值出错");
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.select_weixin_image:
			paychannel = 1;
			select_weixin_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_zhifubao_image.setBackgroundResource(R.drawable.icon_circleunselect);
			break;
		case R.id.select_zhifubao_image:
			paychannel = 2;
			select_zhifubao_image.setBackgroundResource(R.drawable.btn_circleselect);
			select_weixin_image.setBackgroundResource(R.drawable.icon_circleunselect);
			break;
		case R.id.topay_bt:
			// paychannel 1 maps to tenpay_wap and 2 maps to alinpay_wap. Any other value would
			// leave channel as it was.
			switch (paychannel) {
			case 1:
				channel = "tenpay_wap";
				break;
			case 2:
				channel = "alinpay_wap";
				break;
			}
			if (channel != null) {
				// The order id becomes a string by concatenation, so a null id would be sent as
				// the text null. investTypeId is read from the launching Intent at click time and
				// is null if it was not passed.
				createFundingPayOrderRequest(createFundingOrderResponse.body.item.orderId+"", channel,getIntent().getStringExtra("investTypeId"));
			}else {
				Toast.makeText(this, "暂无支付渠道!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.header_back:
			finish();
			break;
		}

	}
	public void createFundingPayOrderRequest(String fundingOrderId,
			String channel,String investTypeId) {
		// Both callbacks dismiss this progress dialog first, whether the request succeeds or
		// fails.
		ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("fundingOrderId", fundingOrderId);
		params.addQueryStringParameter("channel", channel);
		params.addQueryStringParameter("investTypeId", investTypeId);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,WebInterface.createFundingPayOrder() ,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String json = responseInfo.result;
				if (json != null) {
					Log.i("json的值", json);
					Gson gson = new Gson();
					// The check below assumes status is present in the parsed body; without it the
					// callback would throw.
					CreateFundingPayOrderResponse cpo = gson.fromJson(json, CreateFundingPayOrderResponse.class);
					// Only errorCode 200 counts as success. The payUrl goes to OrderPayActivity
					// with flag 2, and this activity finishes so it is removed from the back
					// stack.
					if(cpo.status.errorCode == 200){
						Intent intent = new Intent(FundingOrderCommitActivity.this,
								OrderPayActivity.class);
						intent.putExtra("payUrl", cpo.body.payUrl);
						intent.putExtra("flag", 2);
						startActivity(intent);
						finish();
					}else {
						Toast.makeText(FundingOrderCommitActivity.this, cpo.status.errorText, Toast.LENGTH_SHORT).show();
						// On any other code the server's errorText is shown, and the code is
						// handed to ErrorCodeUtil together with 8888.
						ErrorCodeUtil.getErrorCode(FundingOrderCommitActivity.this, cpo.status.errorCode, 8888);
					}

				}else{
					Toast.makeText(FundingOrderCommitActivity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(FundingOrderCommitActivity.this, "无法连接数据"+msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onResume() {
		// Refreshes the badge from the shared static count each time the screen returns. It then
		// points the static AppBaryx.badgeCount_tv at this screen's view so later updates reach
		// it.
		badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	}
}
