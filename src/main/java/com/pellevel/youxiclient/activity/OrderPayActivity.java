/*
 * Shows a payment page in a WebView and closes the order screens once the page moves to a payment
 * result address. onCreate registers the activity with MyApplication, inflates the layout, binds
 * the header and WebView in initView, and reads the "payUrl" and "flag" extras before loading the
 * page. The WebViewClient shows a progress dialog when each page starts loading and dismisses it
 * when the page finishes or fails. On a flag of 1, a navigation whose URL contains either payment
 * result path finishes this activity and the listed order activities through MyApplication.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryxSmall;

/**
 * 这个页面为webview方式
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrderPayActivity extends Activity implements View.OnClickListener {
	AppBaryxSmall appBar;
	private ImageView header_back;//返回
	private TextView header_titletv;//标题

	private FrameLayout header_count_image;
	/**
	 * 来源标记 1订单
	 */
	private int flag = 2;
	private WebView webView;
	private String payUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.orderpay_activity);
		initView();
		payUrl = getIntent().getStringExtra("payUrl");
		// An intent without a "flag" extra yields 0, so the field's initial 2 never survives
		// onCreate and only an explicit 1 triggers the cleanup below.
		flag = getIntent().getIntExtra("flag", 0);
		webView.loadUrl(payUrl);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ProgressDialogUtil.dismissProgress();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ProgressDialogUtil.dismissProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start, redirects included, shows the dialog again; onPageFinished or
				// onReceivedError is what hides it.
				ProgressDialogUtil.showProgress(OrderPayActivity.this, "正在加载请稍后...");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The null check guards the contains calls; either path fragment, for example a
				// URL ending in "/partypay/tenpay_wap?x=1", counts as reaching a payment result.
				if (url!=null && (url.contains("/partypay/tenpay_wap") || url.contains("/partypay/alinpay_wap"))) {// 代表跳转
					//支付成功后 虚拟支付 和钱包支付 到达该地址
					switch (flag) {
					// Source 1 (order) finishes this screen and every order-flow screen registered
					// with MyApplication, so the user does not land back on a stale order page.
					case 1://订单
						MyApplication.getInstance().finishActivity(OrderPayActivity.class);
						MyApplication.getInstance().finishActivity(OrderStateDeatilActivity.class);
						MyApplication.getInstance().finishActivity(Order_Ticket_Select_Activity.class);
						MyApplication.getInstance().finishActivity(OrderCreateActivity.class);
						MyApplication.getInstance().finishActivity(OrderCommit_ByMineActivity.class);
						MyApplication.getInstance().finishActivity(OrderCommitActivity.class);
						MyApplication.getInstance().finishActivity(OpearDetailActivity.class);
						break;


					default:
						break;
					}
				} 	
				// The super result is returned for matched URLs too, so the WebView still loads
				// the result page itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	public void initView() {
		appBar = (AppBaryxSmall) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("订单支付");
		header_count_image = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_count_image.setVisibility(View.GONE);
		header_back.setVisibility(View.VISIBLE);
		header_back.setOnClickListener(this);
		
		// initView must run before onCreate calls loadUrl, because webView is null until this
		// lookup.
		webView = (WebView)findViewById(R.id.order_webview);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		
		default:
			break;
		}
	}
}
