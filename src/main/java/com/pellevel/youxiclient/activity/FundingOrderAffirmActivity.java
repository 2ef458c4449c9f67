/*
 * Confirms and submits an order for a funding item. onCreate reads a serialized
 * FundinGetDeatailResponse and an investTypeId from the intent, then updateUI fills in the poster,
 * title, cities, director, actors and a formatted price. Tapping the commit button posts
 * fundingId, price and investTypeId to the createFundingOrder endpoint. When errorCode is 200, the
 * parsed order, the detail object and investTypeId go to FundingOrderCommitActivity and this
 * screen finishes. onResume refreshes the header badge from the IM unread count.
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
import com.dortalix.youxiclient.bean.CreateFundingOrderResponse;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * 确认订单
 */

@SuppressLint("NewApi")
public class FundingOrderAffirmActivity extends BaseActivity implements
		View.OnClickListener {

	private FrameLayout header_count_image;
	private ImageView header_back;
	private TextView header_titletv;
	private View dotted_line1, dotted_line2;
	AppBaryx appBar;

	private ImageView image_pre;

	private TextView info_citys, info_operaDirectorName, info_operaActors,
			info_titlename, order_pricetv;

	private Button order_commit_bt;

	/**
	 * Holds the detail object read from the intent. Besides filling the screen, it is passed on
	 * unchanged to the commit screen.
	 */
	private FundinGetDeatailResponse fdr;

	private TextView badgeCount_tv; // 消息数量显示

	private String investTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundingorderaffirm_activity);
		initView();

		fdr = (FundinGetDeatailResponse) this.getIntent().getExtras()
				.getSerializable("FundinGetDeatailResponse");
		investTypeId = this.getIntent().getStringExtra("investTypeId");
		updateUI(fdr);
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

		dotted_line1 = findViewById(R.id.dotted_line1);
		dotted_line2 = findViewById(R.id.dotted_line2);
		// Software rendering is forced on the two divider views, because dashed strokes are not
		// drawn under hardware acceleration on older Android versions.
		dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		info_titlename = (TextView) findViewById(R.id.info_titlename);
		info_citys = (TextView) findViewById(R.id.info_citys);
		order_pricetv = (TextView) findViewById(R.id.order_pricetv);
		info_operaDirectorName = (TextView) findViewById(R.id.info_operaDirectorName);

		info_operaActors = (TextView) findViewById(R.id.info_operaActors);

		image_pre = (ImageView) findViewById(R.id.image_pre);

		order_commit_bt = (Button) findViewById(R.id.order_commit_bt);

		header_back.setOnClickListener(this);
		order_commit_bt.setOnClickListener(this);
	}

	public void updateUI(FundinGetDeatailResponse fdr) {

		// All filling happens in one try. A missing body or item, or a missing or non-numeric
		// "price" extra (NullPointerException or NumberFormatException from parseDouble), stops at
		// that field and is only logged, so later fields keep their layout defaults.
		try {

			// 加载失败时显示的默认图片
			BitmapUtils bf = BitmapUtils.getBitmapUtils(this, DirUtils
					.getCachePath().getPath());
			bf.defaultDisplayConfig
					.setLoadFailedDrawable(this.getResources().getDrawable(
							R.drawable.picture_notfound_small));

			if (fdr != null) {

				// The check on fdr covers only the top object. body and item are dereferenced
				// directly, and each text field is set only when its own value is non-null.
				if (fdr.body.item.operaPosterUrls != null) {
					BitmapUtils.getBitmapUtils(this,
							DirUtils.getCachePath().getPath()).display(
							image_pre, fdr.body.item.operaPosterUrls);

				}

				if (fdr.body.item.operaTitle != null)
					info_titlename.setText(fdr.body.item.operaTitle);
				if (fdr.body.item.operaCities != null)
					info_citys.setText("城市：" + fdr.body.item.operaCities);
				if (fdr.body.item.operaDirectorName != null)
					info_operaDirectorName
							.setText("导演：" + fdr.body.item.operaDirectorName);
				if (fdr.body.item.operaActors != null)
					info_operaActors.setText("主演：" + fdr.body.item.operaActors);

				// Example: a "price" extra of "88" parses to 88.0, is formatted by
				// DataUtil.priceTo, and is shown with a ￥ prefix.
				order_pricetv.setText("￥"
						+ DataUtil.priceTo(Double.parseDouble(this.getIntent()
								.getStringExtra("price"))));

			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "FundingOrderAffirmActivity众筹信息赋值出错");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.order_commit_bt: // 下单
			// fundingId and price are read from the intent at click time, while investTypeId comes
			// from the field set in onCreate. The same "price" string is sent as totalPrice.
			this.createFundingOrderRequest(this.getIntent().getStringExtra(
					"fundingId"), this.getIntent().getStringExtra("price"),
					this.investTypeId);
			break;
		case R.id.header_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void createFundingOrderRequest(String fundingId, String totalPrice,
			final String investTypeId) {

		System.out.println("totalPrice==" + totalPrice);
		// 创建订单，成功返回Orderid ，进入确认支付订单界面
		ProgressDialogUtil.showProgress(FundingOrderAffirmActivity.this,
				"正在加载请稍后...");

		RequestParams params = new RequestParams();

		params.addQueryStringParameter("fundingId", fundingId);
		params.addQueryStringParameter("totalPrice", totalPrice);
		params.addQueryStringParameter("investTypeId", investTypeId);

		// The progress dialog shown above is dismissed first in both onSuccess and onFailure, so
		// every completed request clears it.
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.createFundingOrder(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ProgressDialogUtil.dismissProgress();

						String s = responseInfo.result;
						// A null response body skips parsing and shows a connection-failure toast
						// instead.
						if (s != null) {
							Log.i("创建众筹订单json的值", s);

							Gson gson = new Gson();
							CreateFundingOrderResponse fo = gson.fromJson(s,
									CreateFundingOrderResponse.class);
							// Only errorCode 200 counts as success. Any other code shows the
							// server's errorText and passes the code to ErrorCodeUtil together
							// with 8888.
							if (fo.status.errorCode == 200) {

								Intent commitIntent = new Intent(
										FundingOrderAffirmActivity.this,
										FundingOrderCommitActivity.class);
								Bundle b = new Bundle();

								if (fo != null) {
									b.putSerializable(
											"CreateFundingOrderResponse", fo);
									// 众筹信息
									b.putSerializable(
											"FundinGetDeatailResponse", fdr);
									b.putString("investTypeId", investTypeId);

									commitIntent.putExtras(b);
									startActivity(commitIntent);

								}

								// finish() runs after the commit screen starts, so pressing back
								// there does not return to this confirmation screen.
								FundingOrderAffirmActivity.this.finish();

							} else {
								Toast.makeText(FundingOrderAffirmActivity.this,
										fo.status.errorText, Toast.LENGTH_SHORT)
										.show();
								ErrorCodeUtil
										.getErrorCode(
												FundingOrderAffirmActivity.this,
												fo.status.errorCode,
												8888);
							}

						} else {
							Toast.makeText(FundingOrderAffirmActivity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(FundingOrderAffirmActivity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		// Shows the current Login_IM_Util.badgeCount and stores this screen's badge TextView in
		// the static AppBaryx.badgeCount_tv, replacing whatever view it held before.
		badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	}

}
