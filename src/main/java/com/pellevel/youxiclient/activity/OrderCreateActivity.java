/*
 * Lets the user confirm a ticket purchase and send it as an order. onCreate reads the chosen
 * ticket and count from the launching intent. initView binds the views and routes every clickable
 * one to onClick. updateUI then fills in the programme details, the prices and the saved delivery
 * address. onClick keeps the invoice and delivery choices in fields, and the submit button checks
 * them and hands them to createTicketOrderRequest, which opens OrderCommitActivity on status 200.
 * Picking an address runs through getUserDetail, the address manager screen and onActivityResult,
 * while addressReturned stops onResume from replacing the picked address with the stored one.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dortalix.youxiclient.bean.CreateTicketOrderResponse;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.bean.GetTicketListResponse;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.AppBaryxSmall;

/**
 * 创建订单页
 * 
 * @ClassName: OrderCreateActivity
 * @Description: 创建订单页
 */

@SuppressLint("NewApi")
public class OrderCreateActivity extends Activity implements View.OnClickListener {

	/**
	 * Unread-message badge in the title bar; onResume shows or hides it and publishes it through
	 * AppBaryx.badgeCount_tv.
	 */
	private TextView badgeCount_tv;
	private FrameLayout header_count_image;
	private ImageView header_back;
	private Button order_commit_bt; // 确认按钮
	/**
	 * Row holding the invoice title input; only the man_type and company_type clicks show or hide
	 * it, toggling the invoice itself does not.
	 */
	private RelativeLayout open_invoice_relative;// 开启发票行
	/**
	 * Hidden when express delivery is chosen, paired with express_line which is shown at the same
	 * time.
	 */
	private LinearLayout invite_line;
	private LinearLayout express_line;

	private ImageView image_pre; // 节目预览图
	private TextView info_titlename;// 节目名称
	private TextView image_order_counts;// 购买张数
	private TextView info_adress;// 演出地点
	private TextView info_date;// 演出时间
	private TextView order_pricetv;// 实际合计价格
	private TextView pricetv;// 实际合计价格n张X000000元类
	private TextView info_venue;// 场馆

	private TextView kuaidi_tv;// 快递
	private TextView shangmenziqu_tv;// 上门自取
	private TextView company_type;// 公司类型
	private TextView man_type;// 个人类型
	private TextView open_invoice;// 开发票
	private TextView selected_address_tv;// 收获地址
	private TextView header_titletv;

	private ImageView add_address_image; // 添加地址
	AppBaryxSmall appBar; // 顶部titlebar

	private EditText company_name;// 公司姓名
	/**
	 * Number of tickets; onCreate overwrites it with the intent extra, and -1 there means no count
	 * was passed, which makes updateUI skip the ticket details.
	 */
	private int tcount = 1;// 购买张数
	/**
	 * Read when the order is sent: while false, invoice type and title go out as empty strings
	 * whatever the radio rows show.
	 */
	private boolean isOpenInvoice = false; // 是否开启发票
	private GetTicketListResponse.Ticket ticket;// 点位信息
	/**
	 * Sent as the invoice type only while isOpenInvoice is true; 1 also makes an empty
	 * company_name block the submit.
	 */
	private int invoiceType = 0;// 0表示个人；1表示公司
	/**
	 * Only the express choice ever assigns this, so the order is always sent with 1.
	 */
	private int deliveryType = 1;// 1 是快递
	/**
	 * Set either from SharedPreferencesData in setAddress or from the address manager result in
	 * onActivityResult; submit refuses to proceed while it is null.
	 */
	private GetReceiveAddressListResponse.Address address;// 地址对象
	String addressId;
	String receiverName;
	String recieverPostCode;
	String phone;
	String region;
	private View dotted_line1, dotted_line2, dotted_line3, dotted_line4,
			dotted_line5, dotted_line7;
	String address_string;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderaffirm_activity);
		initView();
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// "ticket" must hold a Serializable GetTicketListResponse.Ticket.
		ticket = (GetTicketListResponse.Ticket) getIntent().getExtras().getSerializable("ticket");
		// Read after initView, so the default icons drawn there do not depend on it; updateUI must
		// come after both reads because it uses ticket and tcount.
		tcount = getIntent().getExtras().getInt("count", -1);
		updateUI();
	}

	public void initView() {
		appBar = (AppBaryxSmall) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("创建订单");
		header_count_image = appBar.getHeader_count_image();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_back = appBar.getHeader_back();
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);
		selected_address_tv = (TextView) findViewById(R.id.selected_address_tv); // 收获地址
		add_address_image = (ImageView) findViewById(R.id.add_address_image);
		company_name = (EditText) findViewById(R.id.company_name);// 公司抬头
		image_pre = (ImageView) findViewById(R.id.image_pre); // 节目预览图
		company_type = (TextView) findViewById(R.id.company_type);// 公司类型
		man_type = (TextView) findViewById(R.id.man_type);// 个人类型
		open_invoice = (TextView) findViewById(R.id.open_invoice);// 页面上的开启发票板块
		order_commit_bt = (Button) findViewById(R.id.order_commit_bt);// 提交订单的按钮
		open_invoice_relative = (RelativeLayout) findViewById(R.id.open_invoice_relative);// 开启发票后显示的那一行

		dotted_line1 = findViewById(R.id.dotted_line1);
		dotted_line2 = findViewById(R.id.dotted_line2);
		dotted_line3 = findViewById(R.id.dotted_line3);
		dotted_line4 = findViewById(R.id.dotted_line4);
		dotted_line5 = findViewById(R.id.dotted_line5);
		dotted_line7 = findViewById(R.id.dotted_line7);
		// The six dotted separator lines are given software layers so they are drawn with software
		// rendering rather than hardware acceleration.
		dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line4.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line5.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		dotted_line7.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		pricetv = (TextView) findViewById(R.id.pricetv);// n张X$0000元类
		info_titlename = (TextView) findViewById(R.id.info_titlename);// 节目名称
		info_date = (TextView) findViewById(R.id.info_date);// 节目日期时间
		info_venue = (TextView) findViewById(R.id.info_venue);// 节目场馆
		image_order_counts = (TextView) findViewById(R.id.image_order_counts);// 八月十六日点位X2
		order_pricetv = (TextView) findViewById(R.id.order_pricetv);
		info_adress = (TextView) findViewById(R.id.info_adress);// 演出地点
		kuaidi_tv = (TextView) findViewById(R.id.kuaidi_tv);
		shangmenziqu_tv = (TextView) findViewById(R.id.shangmenziqu_tv);
		invite_line = (LinearLayout) findViewById(R.id.invite);// 选择快递时隐藏的行
		express_line = (LinearLayout) findViewById(R.id.express);// 选择快递时显示的行

		/***************************************************************************************
		 * 以下是默认的各种选择图标
		 **/
		Drawable dr = getResources().getDrawable(R.drawable.btn_squareunselect);// 默认的"开启发票"的选择图标
		dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
		// isOpenInvoice still holds its field default here, so in practice the unchecked square is
		// shown; the branch mirrors the open_invoice toggle in onClick.
		if (isOpenInvoice) {
			dr = getResources().getDrawable(R.drawable.btn_squareselect);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			open_invoice.setCompoundDrawables(dr, null, null, null);
		} else {
			open_invoice.setCompoundDrawables(dr, null, null, null);
			isOpenInvoice = false;
		}
		// Draws the radio icons to match invoiceType; with the default 0 the personal option shows
		// as selected and the company one as unselected.
		switch (invoiceType) {// 默认的开启发票后的几个圈圈
		case 0:// 个人
			Drawable draa = getResources().getDrawable(
					R.drawable.icon_circleunselect);
			draa.setBounds(0, 0, draa.getMinimumWidth(), draa.getMinimumHeight());
			company_type.setCompoundDrawables(draa, null, null, null);
			draa = getResources().getDrawable(R.drawable.btn_circleselect);
			draa.setBounds(0, 0, draa.getMinimumWidth(), draa.getMinimumHeight());
			man_type.setCompoundDrawables(draa, null, null, null);
			break;
		case 1:// 公司
			Drawable dra = getResources().getDrawable(
					R.drawable.btn_circleselect);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			company_type.setCompoundDrawables(dra, null, null, null);
			dra = getResources().getDrawable(R.drawable.icon_circleunselect);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			man_type.setCompoundDrawables(dra, null, null, null);
			break;
		default:
			break;
		}
		/************************************************************************************/
		header_back.setOnClickListener(this);

		// Every view wired here is dispatched by id in onClick; a view added later needs both a
		// listener here and a case there.
		kuaidi_tv.setOnClickListener(this);
		shangmenziqu_tv.setOnClickListener(this);
		company_type.setOnClickListener(this);
		man_type.setOnClickListener(this);
		open_invoice.setOnClickListener(this);
		add_address_image.setOnClickListener(this);
		order_commit_bt.setOnClickListener(this);
		selected_address_tv.setOnClickListener(this);

	}

	public void updateUI() {

		try {
			// With no ticket or no count the labels keep their layout text, but setAddress below
			// still runs.
			if (ticket != null && tcount != -1) {
				// 实际合计价格
				String value = "你选择了" + tcount + "张"
						+ DataUtil.mathUtil(ticket.price / 100.0) + "元的票类";

				SpannableStringBuilder style = new SpannableStringBuilder(value);
				// The red span covers the characters between the first "张" and the first "元", i.e.
				// exactly the formatted unit price, since the prefix and the count contain neither
				// character.
				int start = value.indexOf("张");
				int end = value.indexOf("元");
				style.setSpan(new ForegroundColorSpan(Color.RED), start + 1,
						end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				pricetv.setText(style);
				// 实际图片
				BitmapUtils.getBitmapUtils(OrderCreateActivity.this,
						DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getResources().getDrawable(
								R.drawable.picture_notfound_small));

				BitmapUtils.getBitmapUtils(OrderCreateActivity.this,
						DirUtils.getCachePath().getPath()).display(
						image_pre,
						getIntent()
								.getStringExtra("thumbPictureUrl"));
				// 实际标题
				info_titlename.setText(ticket.operaTitle);
				// 实际时间
				info_date.setText("时间：" + ticket.operaStartTime.replace("T", " "));
				// 实际地点
				info_adress.setText("地点：" + ticket.venueCityName);
				// 实际场馆
				info_venue.setText("场馆：" + ticket.venueName);
				// 八月十六号点位X2实际张数
				image_order_counts.setText("X" + tcount);
				// 实际合计价格
				if (ticket.price != 0L) {
					order_pricetv.setText("￥"
							+ DataUtil.mathUtil((tcount * ticket.price) / 100.0));
				}
			}

			// Runs even without ticket data so the stored delivery address is always loaded on
			// start.
			setAddress();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "OrderAffirmActivity订单信息赋值出错");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_commit_bt: // 下单
			// Checks run in order: missing invoice title for a company invoice, then a missing
			// address; each shows a toast and stops before any request.
			if (isOpenInvoice && invoiceType == 1
					&& "".equals(company_name.getText().toString())) {
				Toast.makeText(OrderCreateActivity.this, "请填写发票抬头!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (address == null) {
				Toast.makeText(OrderCreateActivity.this, "请选择收货地址!", Toast.LENGTH_SHORT).show();
				return;
			}
			// When NetUtil reports no network, the click ends here with no message.
			if (NetUtil.hasNet(OrderCreateActivity.this)) {

				/*
				 * 参数: 点位ID 购买张数 总价 备注 送达时间 配送方式 收件人姓名
				 * 收件人邮编 收件人电话 收件人邮箱 收件人地址 发票类型 发票抬头
				 */
				createTicketOrderRequest(
						ticket.ticketId + "",
						tcount + "",
						(tcount * ticket.price) + "",
						"备注",
						"1",
						deliveryType + "",
						address.receiverName,
						address.postCode,
						address.phone,
						"",
						address.region + " " + address.address,
						isOpenInvoice ? invoiceType + "" : "",
						isOpenInvoice ? company_name.getText().toString() : "");

			}
			break;

		case R.id.header_back: // 返回按钮
			finish();
			break;
		case R.id.kuaidi_tv: // 快递的红色样式
			deliveryType = 1;
			kuaidi_tv.setTextColor(Color.RED);
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_lorryred);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			kuaidi_tv.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.icon_housegray);
			// The bounds reuse the lorry icon's minimum size, so both delivery icons are drawn at
			// that size.
			drawable1.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			shangmenziqu_tv.setCompoundDrawables(drawable1, null, null, null);
			shangmenziqu_tv.setTextColor(Color.BLACK);
			invite_line.setVisibility(View.GONE);
			express_line.setVisibility(View.VISIBLE);
			break;
		case R.id.shangmenziqu_tv:
			Toast.makeText(OrderCreateActivity.this, "srroy！暂不支持上门自取", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.selected_address_tv: // 选择地址
			// Cleared before the address manager is opened, so if no address comes back onResume
			// reloads the stored one through setAddress.
			addressReturned = false;
			// getUserDetail is called right after islogin regardless of its outcome, and its
			// result decides whether the address manager opens.
			DataUtil.islogin(OrderCreateActivity.this);
			getUserDetail();
			break;
		case R.id.open_invoice: // 开启发票按钮
			Drawable dr = getResources().getDrawable(
					R.drawable.btn_squareunselect);
			dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
			// Flips isOpenInvoice and swaps the checkbox icon to match; the title row's visibility
			// is left to the invoice type rows.
			if (isOpenInvoice) {
				open_invoice.setCompoundDrawables(dr, null, null, null);
				isOpenInvoice = false;
			} else {
				dr = getResources().getDrawable(R.drawable.btn_squareselect);
				dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
				open_invoice.setCompoundDrawables(dr, null, null, null);
				isOpenInvoice = true;
			}

			break;

		case R.id.man_type:// 个人种类
			invoiceType = 0;
			Drawable draa = getResources().getDrawable(
					R.drawable.icon_circleunselect);
			draa.setBounds(0, 0, draa.getMinimumWidth(), draa.getMinimumHeight());
			company_type.setCompoundDrawables(draa, null, null, null);
			draa = getResources().getDrawable(R.drawable.btn_circleselect);
			draa.setBounds(0, 0, draa.getMinimumWidth(), draa.getMinimumHeight());
			man_type.setCompoundDrawables(draa, null, null, null);
			// Personal invoices need no title, so the title row is hidden; the text already typed
			// stays in company_name.
			open_invoice_relative.setVisibility(View.GONE);
			break;
		case R.id.company_type:// 公司种类
			invoiceType = 1;
			Drawable dra = getResources().getDrawable(
					R.drawable.btn_circleselect);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			company_type.setCompoundDrawables(dra, null, null, null);
			dra = getResources()
					.getDrawable(R.drawable.icon_circleunselect);
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			man_type.setCompoundDrawables(dra, null, null, null);
			open_invoice_relative.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 
	 * @Title: createTicketOrderRequest
	 * @Description: 需要以下几个参数 点位ID 购买张数 总价 备注 送达时间 配送方式 收件人姓名
	 *               收件人邮编 收件人电话 收件人邮箱 收件人地址 发票类型 发票抬头
	 * @return void
	 */
	public void createTicketOrderRequest(String ticketId, String purchaseCount,
			String totalPrice, String note, String deliveryTime,
			String deliveryType, String recieverName, String recieverPostCode,
			String recieverPhone, String recieverEmail,
			String recieverAddress, String invoiceType, String invoiceTitle) {

		// Shows the progress dialog that each callback below dismisses before handling the
		// response.
		ProgressDialogUtil.showProgress(OrderCreateActivity.this, "正在加载请稍后...");

		RequestParams params = new RequestParams();
		// Every field goes in the query string even though the request is a POST.
		params.addQueryStringParameter("ticketId", ticketId);
		params.addQueryStringParameter("purchaseCount", purchaseCount);
		params.addQueryStringParameter("totalPrice", totalPrice);
		params.addQueryStringParameter("note", note);
		params.addQueryStringParameter("deliveryTime", deliveryTime);
		params.addQueryStringParameter("deliveryType", deliveryType);
		params.addQueryStringParameter("recieverName", recieverName);
		params.addQueryStringParameter("recieverPostCode", recieverPostCode);
		params.addQueryStringParameter("recieverPhone", recieverPhone);
		params.addQueryStringParameter("recieverEmail", recieverEmail);
		params.addQueryStringParameter("recieverAddress", recieverAddress);
		params.addQueryStringParameter("invoiceType", invoiceType);
		params.addQueryStringParameter("invoiceTitle", invoiceTitle);

		System.out.println("ticketId==" + ticketId);
		System.out.println("purchaseCount==" + purchaseCount);
		System.out.println("totalPrice==" + totalPrice);
		System.out.println("note==" + note);
		System.out.println("deliveryTime==" + deliveryTime);
		System.out.println("deliveryType==" + deliveryType);
		System.out.println("recieverName==" + recieverName);
		System.out.println("recieverPostCode==" + recieverPostCode);
		System.out.println("recieverPhone==" + recieverPhone);
		System.out.println("recieverEmail==" + recieverEmail);

		System.out.println("recieverAddress==" + recieverAddress);
		System.out.println("invoiceType==" + invoiceType);
		System.out.println("invoiceTitle==" + invoiceTitle);

		HttpUtils util = HttpUtils.getHttpUtils();
		util.send(HttpRequest.HttpMethod.POST, WebInterface.createTicketOrder(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("创建票务json的值", result);
							Gson gson = new Gson();
							CreateTicketOrderResponse tor = gson.fromJson(
									result, CreateTicketOrderResponse.class);
							// A null parse result is treated as error code 0, which takes the
							// failure branch with the "连接数据失败" text.
							int errorCode = tor == null ? 0 : tor.status.errorCode;
							if (errorCode == 200) {
								Intent i = new Intent(OrderCreateActivity.this,
										OrderCommitActivity.class);
								Bundle b = new Bundle();
								// On status 200 the whole parsed response is handed to
								// OrderCommitActivity and this screen finishes, so Back does not
								// return to the filled-in order form.
								if (tor != null) {
									b.putSerializable("CreateTicketOrderResponse",
											tor);
									i.putExtras(b);
									startActivity(i);

									finish();
								}

							} else {
								Toast.makeText(OrderCreateActivity.this,
										tor == null ? "连接数据失败" : tor.status.errorText, Toast.LENGTH_SHORT).show();
								// The 8888 passed here is the same number onActivityResult handles
								// as a result code by reopening the address manager.
								ErrorCodeUtil.getErrorCode(
										OrderCreateActivity.this, errorCode, 8888);
							}
						} else {
							Toast.makeText(OrderCreateActivity.this, "连接数据失败", Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(OrderCreateActivity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 
	 * @Title: getUserDetail
	 * @Description: 获取用户信息，成功后打开收货地址管理页
	 */
	@SuppressWarnings("static-access")
	public void getUserDetail() {

		ProgressDialogUtil.showProgress(OrderCreateActivity.this, "正在授权请稍后...");
		HttpUtils util = HttpUtils.getHttpUtils();
		// Sent with no parameters; only its status code is used, as a check before the address
		// manager is opened.
		util.send(HttpRequest.HttpMethod.POST, WebInterface.getUserDetail(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);

							// status is read without a null check, so a body that parses to null
							// or lacks status throws inside the callback.
							int errorCode = user.status.errorCode;
							if (errorCode == 200) {
								Intent i = new Intent(OrderCreateActivity.this,
										Shipping_address_Manger_Activity.class);
								// Request code 1000; the picked address comes back through
								// onActivityResult with result code 1000.
								startActivityForResult(i, 1000);
							} else {
								ErrorCodeUtil.getErrorCode(
										OrderCreateActivity.this, errorCode, 8888);
							}
						} else {
							Toast.makeText(OrderCreateActivity.this, "连接数据失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(OrderCreateActivity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * True only between receiving an address from the manager and the next address click, so
	 * onResume keeps the picked address instead of reloading the stored one.
	 */
	boolean addressReturned = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode: 8888 reopens the address manager and 1000
		// delivers an address; any other result, such as a plain Back, changes nothing.
		switch (resultCode) { // 根据返回码来区别
		case 8888:
			Intent i = new Intent(OrderCreateActivity.this,
					Shipping_address_Manger_Activity.class);
			startActivityForResult(i, 1000);
			break;
		case 1000:
			// onActivityResult runs before onResume when this screen returns to the front, so this
			// flag is set in time for onResume to skip setAddress.
			addressReturned = true;
			// Expects data with an "address" extra holding a Serializable
			// GetReceiveAddressListResponse.Address; the label uses the same "region,address" form
			// as setAddress.
			address = (GetReceiveAddressListResponse.Address) data.getExtras().getSerializable("address");
			selected_address_tv.setText(address.region + ","
					+ address.address);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		try {
			// The badge mirrors the static count in Login_IM_Util each time the screen becomes
			// visible; zero hides it.
			if (Login_IM_Util.badgeCount!=0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			// Hands this screen's badge view to the static AppBaryx field so code outside this
			// screen can update the visible badge.
			AppBaryx.badgeCount_tv=badgeCount_tv;
			if (!addressReturned) {
				// On first start updateUI has already called setAddress, so this repeats it; after
				// a returned address it is skipped so the stored address does not overwrite it.
				setAddress();
			}

			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}
	}

	public void setAddress() {
		// 设置保存的地址
		try {
			// Overwrites the address field with the stored one, including with null, which then
			// makes submit ask for an address.
			address = SharedPreferencesData.getAddress();

			if (address != null) {
				selected_address_tv.setText(address.region + ","
						+ address.address);
				LogUtil.e("TAG", selected_address_tv.getText().toString());
			} else {
				// Clears the label when nothing is stored so it matches the null address field.
				selected_address_tv.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "收货地址赋值出错");
		}
	}
}
