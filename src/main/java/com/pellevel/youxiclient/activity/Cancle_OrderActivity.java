/*
 * Collects a reason for cancelling a ticket order and submits it to the server after the user
 * confirms. The order id and price arrive as intent extras and are displayed. The reason is either
 * one of the tabText presets, picked from a drop-down popup, or typed text from why_editetxt when
 * the last preset is picked; the ownReason flag chooses between them. Pressing confirm copies the
 * reason into the reason field and opens a second popup; its confirm button, or a later activity
 * result of 8888, calls cancelTicketOrder with that stored reason. On success the order detail
 * screen and this one close, and TicketRecordFragment's static callback is notified.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.GrideViewAdapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.CancelTicketOrderResponse;
import com.dortalix.youxiclient.fragment.TicketRecordFragment;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

/**
 * 取消订单activity
 */
public class Cancle_OrderActivity extends BaseActivity implements
		View.OnClickListener {
	PopupWindow popupWindow;
	public TextView cancle_why, cacel_orderid, order_money, header_titletv;
	private FrameLayout header_count_image;
	public TextView no_get, yes_get, badgeCount_tv;
	public ImageView header_back;
	public EditText why_editetxt;
	private LinearLayout why_lin;
	Button confirm_btn;
	/**
	 * Preset reasons shown in the popup; index 3 is the one that switches to typed text.
	 */
	String[] tabText = { "没时间看", "单下错了", "戏剧太差", "其他原因" };
	/**
	 * True only while index 3 is picked; decides whether onClick reads the edit box or the label.
	 */
	boolean ownReason = false;
	private String price;
	private AppBaryx appBar;

	@SuppressLint("NewApi")
	PopupWindow confirmPopup;

	/**
	 * Taken from the intent; when it is null the order id label is left unset.
	 */
	String ticketOrderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_ticket);
		ticketOrderId = getIntent().getStringExtra("ticketOrderId");
		price = getIntent().getStringExtra("price");
		initView();
		initData();
	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("申请退货");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		header_count_image.setVisibility(View.VISIBLE);
		header_back.setVisibility(View.VISIBLE);
		why_lin = (LinearLayout) findViewById(R.id.why_lin);
		cancle_why = (TextView) findViewById(R.id.cancle_why);
		why_editetxt = (EditText) findViewById(R.id.why_editetxt);
		order_money = (TextView) findViewById(R.id.order_money);
		cacel_orderid = (TextView) findViewById(R.id.cacel_orderid);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		header_back.setOnClickListener(Cancle_OrderActivity.this);
		cancle_why.setOnClickListener(Cancle_OrderActivity.this);
		confirm_btn.setOnClickListener(Cancle_OrderActivity.this);
	}

	/**
	 * Snapshot taken when the confirm button is pressed. The confirm popup and the 8888 resend
	 * both reuse it, so edits made after pressing confirm are not sent.
	 */
	String reason = "";

	public void initData() {
		try {
			// Starts on the first preset, matching ownReason's false default.
			cancle_why.setText(tabText[0]);
			if (ticketOrderId != null)
				cacel_orderid.setText(ticketOrderId);
			order_money.setText("￥" + price);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			DataUtil.islogin(Cancle_OrderActivity.this);
			// For example, picking index 3 and typing text sends the typed text, while picking
			// index 0 sends the first preset label.
			if (ownReason)
				reason = why_editetxt.getText().toString();
			else
				reason = cancle_why.getText().toString();
			isCancle(confirm_btn);
			break;
		case R.id.cancle_why:
			showPopupWindow(cancle_why);
			break;
		case R.id.header_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// Shows the IM helper's static badge count and stores this view in AppBaryx's static
		// badgeCount_tv field, replacing any view stored there before.
		badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
		AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	}

	// 弹出选择退款原因选择框
	protected void showPopupWindow(View v) {
		// Resets to preset mode before showing the list. If the popup is dismissed without a pick,
		// the label keeps its old text, but the edit box stays hidden and is ignored.
		why_lin.setVisibility(View.GONE);
		ownReason = false;
		View contentView = LayoutInflater.from(Cancle_OrderActivity.this)
				.inflate(R.layout.pop_window, null);
		ListView populistview = (ListView) contentView
				.findViewById(R.id.populistview);
		GrideViewAdapter popuadpter = new GrideViewAdapter(
				Cancle_OrderActivity.this, tabText);
		populistview.setAdapter(popuadpter);

		// A new popup is built on each call and kept in a field so the item listener below can
		// dismiss it.
		popupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		// Drops down 10 px below the reason label.
		popupWindow.showAsDropDown(v, 0, 10);

		populistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				cancle_why.setText(tabText[position]);
				// Position 3 is the last preset and opens the free-text box; any other pick hides
				// it again.
				if (position == 3) {
					ownReason = true;
					why_lin.setVisibility(View.VISIBLE);
				} else {
					ownReason = false;
					why_lin.setVisibility(View.GONE);
				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 门票退票接口，参数列表 
	 * ticketOrderId 门票订单的id 
	 * reason 为退票理由
	 */
	public void cancelTicketOrder(String ticketOrderId, String reason) {

		// Sends the order id and reason as query parameters on a POST; both callbacks dismiss the
		// progress dialog.
		ProgressDialogUtil.showProgress(this, "正在提交申请...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ticketOrderId", ticketOrderId);
		params.addQueryStringParameter("reason", reason);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.cancelTicketOrder(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						LogUtil.i("取消票务订单==", result);
						// A null body ends the call with no message.
						if (result != null) {
							Gson gson = new Gson();
							CancelTicketOrderResponse cora = gson.fromJson(
									result, CancelTicketOrderResponse.class);
							LogUtil.i("errorCode==",
									cora.status.errorCode + "");
							// On 200 the server's text is shown, the order detail activity is
							// finished through the application object, this screen closes, and the
							// fragment's static listener, if set, receives cancelSuccess. Any
							// other code goes to ErrorCodeUtil with 8888, the value that
							// onActivityResult answers by resending.
							if (cora.status.errorCode == 200) {
								Toast.makeText(Cancle_OrderActivity.this,
										cora.status.errorText, Toast.LENGTH_SHORT).show();
								MyApplication.getInstance().finishActivity(
										OrderStateDeatilActivity.class);
								finish();
								if (TicketRecordFragment.cancelTicketOrder != null)
									TicketRecordFragment.cancelTicketOrder
											.cancelSuccess();
							} else {
								ErrorCodeUtil.getErrorCode(
										Cancle_OrderActivity.this,
										cora.status.errorCode, 8888);
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(Cancle_OrderActivity.this, msg, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on result code 8888, resending the stored order id and reason when a network
		// is available.
		switch (resultCode) {
		case 8888:
			if (NetUtil.hasNet(Cancle_OrderActivity.this))
				cancelTicketOrder(ticketOrderId, reason);
			break;
		}
	};

	// 确认提交申请
	protected void isCancle(View v) {
		// Builds a confirm dialog inside a popup; nothing is sent until its confirm button is
		// pressed.
		View contentView = LayoutInflater.from(Cancle_OrderActivity.this)
				.inflate(R.layout.pop_order, null);
		((TextView) contentView.findViewById(R.id.title)).setText("确认提交申请");
		Button cancel_popu_bt = (Button) contentView
				.findViewById(R.id.cancel_popu_bt);
		Button confirm_popu_bt = (Button) contentView
				.findViewById(R.id.confirm_popu_bt);
		confirmPopup = new PopupWindow(contentView,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		confirmPopup.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
		confirmPopup.setOutsideTouchable(true);
		confirmPopup.setFocusable(true);
		// Placed with CENTER_VERTICAL gravity and a 30 px x offset in the window that holds v.
		confirmPopup.showAtLocation(v, Gravity.CENTER_VERTICAL, 30, 0);

		// One listener serves both buttons. Both dismiss the popup, but only confirm sends, and
		// only when NetUtil reports a network.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancel_popu_bt:
					confirmPopup.dismiss();
					break;
				case R.id.confirm_popu_bt:
					confirmPopup.dismiss();
					if (NetUtil.hasNet(Cancle_OrderActivity.this))
						cancelTicketOrder(ticketOrderId, reason);
					break;
				}
			}
		};
		cancel_popu_bt.setOnClickListener(listener);
		confirm_popu_bt.setOnClickListener(listener);
	}

	/**
	 * Single-method callback; cancelTicketOrder calls cancelSuccess on
	 * TicketRecordFragment.cancelTicketOrder after a 200 status.
	 */
	public interface cancelTicketOrderCallback {
		public void cancelSuccess();
	}
}
