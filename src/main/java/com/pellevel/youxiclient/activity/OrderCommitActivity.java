/*
 * Shows a ticket order passed in by the starting Intent, lets the user pick one of two payment
 * options, and asks the server for a pay order before opening OrderPayActivity with the returned
 * payUrl. onCreate binds views in initView, reads the CreateTicketOrderResponse extra and fills
 * the screen through updateUI; later clicks go to onClick. The paychannel field is the only
 * selection state: the option images write it and the pay button maps it to the channel string
 * that createTicketPayOrderRequest posts.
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
import com.dortalix.youxiclient.bean.CreateTicketOrderResponse;
import com.dortalix.youxiclient.bean.CreateTicketPayOrderResponse;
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
public class OrderCommitActivity extends BaseActivity implements View.OnClickListener{
	

    /**
     * Header bar widget; the header title, badge, count frame and back button views below are all
     * taken from it rather than from the layout directly.
     */
    AppBaryx appBar;
	private ImageView header_back;
	private TextView header_titletv;
	private FrameLayout header_count_image;
	private TextView badgeCount_tv;

	private ImageView select_zhifubao_image,select_weixin_image,zcdetail_titleimage_thum;
	private TextView order_id,order_state,ticket_titletv,ticket_date,ticket_address,ticket_money,
	ticket_count,ticket_money_deliveryFee,ticket_city;
	private View dotted_line;
	private Button topay_bt;
	/**
	 * Selected payment option: 1 for the select_weixin_image option, 2 for the
	 * select_zhifubao_image option; starts at 1, so the first option is shown selected when the
	 * screen opens.
	 */
	private int paychannel=1;
    /**
     * Channel string sent to the server; null until the pay button maps paychannel to a value, and
     * then kept for later clicks.
     */
    private String channel=null;
	/**
	 * Order received from the Intent; updateUI reads its body.item for display and onClick reads
	 * body.item.orderId when paying.
	 */
	private CreateTicketOrderResponse createTicketOrderResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ordercommit_activity);
        // initView must run before updateUI, because updateUI writes into the views it looks up;
        // swapping the order would hit null fields.
        initView();
        // Expects the starting Intent to carry extras holding a serialized
        // CreateTicketOrderResponse under the key "CreateTicketOrderResponse".
        createTicketOrderResponse=(CreateTicketOrderResponse)getIntent().getExtras().getSerializable("CreateTicketOrderResponse");
        updateUI(createTicketOrderResponse);
        
    }
    
    public void initView(){
        appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv=appBar.getHeader_titletv();
		header_titletv.setText("确认订单");
		header_count_image=appBar.getHeader_count_image();
		badgeCount_tv=appBar.getBadgeCount_tv();
		header_back=appBar.getHeader_back();
        header_count_image.setVisibility(View.VISIBLE);
        header_back.setVisibility(View.VISIBLE);
    	select_zhifubao_image=(ImageView)this.findViewById(R.id.select_zhifubao_image);
    	select_weixin_image=(ImageView)this.findViewById(R.id.select_weixin_image);
    	zcdetail_titleimage_thum=(ImageView)findViewById(R.id.zcdetail_titleimage_thum);
    	
    	order_id=(TextView)findViewById(R.id.order_id);
    	order_state=(TextView)findViewById(R.id.order_state);
    	ticket_titletv=(TextView)findViewById(R.id.ticket_titletv);
    	ticket_date=(TextView)findViewById(R.id.ticket_date);
    	ticket_address=(TextView)findViewById(R.id.ticket_address);
    	ticket_money=(TextView)findViewById(R.id.ticket_money);
    	ticket_count=(TextView)findViewById(R.id.ticket_count);
    	ticket_money_deliveryFee=(TextView)findViewById(R.id.ticket_money_deliveryFee);
    	ticket_city=(TextView)findViewById(R.id.ticket_city);
    	dotted_line=findViewById(R.id.dotted_line);
    	dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
     	topay_bt=(Button)findViewById(R.id.topay_bt);
     	
    	// Sets the two option images to match the initial paychannel, using the same drawable pair
    	// that onClick swaps later.
    	if(paychannel==1){
    		select_weixin_image.setBackgroundResource(R.drawable.btn_circleselect);
    		select_zhifubao_image.setBackgroundResource(R.drawable.icon_circleunselect);
    	}else if(paychannel==2){
    		select_zhifubao_image.setBackgroundResource(R.drawable.btn_circleselect);
    		select_weixin_image.setBackgroundResource(R.drawable.icon_circleunselect);
    	}
    	 header_back.setOnClickListener(this);
        topay_bt.setOnClickListener(this);
        select_zhifubao_image.setOnClickListener(this);
        select_weixin_image.setOnClickListener(this);
    }
    
     public void updateUI(CreateTicketOrderResponse createTicketOrderResponse){
     	// Sets the image shown when loading fails on the BitmapUtils config obtained for the cache
     	// path, before display starts the load of operaPictureUrl.
     	BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath()).defaultDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.picture_notfound_big));
		BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath()).display(zcdetail_titleimage_thum, createTicketOrderResponse.body.item.operaPictureUrl);
    	order_id.setText("订单编号："+createTicketOrderResponse.body.item.orderId);
    	order_state.setText("状态："+createTicketOrderResponse.body.item.unionOrderStatus);
		// Title, show time and city are set only when non-null, so a missing value leaves whatever
		// the layout already shows; venueName is set unconditionally.
		if (createTicketOrderResponse.body.item.operaTitle !=null) {
		    		ticket_titletv.setText(createTicketOrderResponse.body.item.operaTitle);
		}
		if (createTicketOrderResponse.body.item.screeningShowTime!= null) {
		    		ticket_date.setText("演出时间： "+TimeUtil.getfromt(createTicketOrderResponse.body.item.screeningShowTime));
		}
		if (createTicketOrderResponse.body.item.venueCityName != null) {
			ticket_city.setText(createTicketOrderResponse.body.item.venueCityName);
		}
		ticket_address.setText(createTicketOrderResponse.body.item.venueName);
		// Amounts are divided by 100.0 for display; for example a totalPrice of 12800 gives 128.0,
		// which DataUtil.mathUtil turns into the text after the sign. deliveryFee is handled the
		// same way.
		ticket_money.setText("￥"+DataUtil.mathUtil(createTicketOrderResponse.body.item.totalPrice/100.0));
		ticket_count.setText("购买票数："+createTicketOrderResponse.body.item.purchaseCount);
		ticket_money_deliveryFee.setText("￥"+DataUtil.mathUtil(createTicketOrderResponse.body.item.deliveryFee/100.0));
     }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.select_weixin_image:
			this.paychannel=1;
    		select_weixin_image.setBackgroundResource(R.drawable.btn_circleselect);
    		select_zhifubao_image.setBackgroundResource(R.drawable.icon_circleunselect);
            break;
		case R.id.select_zhifubao_image:
			this.paychannel=2;
    		select_zhifubao_image.setBackgroundResource(R.drawable.btn_circleselect);
    		select_weixin_image.setBackgroundResource(R.drawable.icon_circleunselect);
            break;
		case R.id.topay_bt:
			// Maps paychannel 1 to "tenpay_wap" and 2 to "alinpay_wap"; any other value leaves
			// channel as it was, which is null only if no earlier click set it.
			switch(paychannel){
			case 1:
				this.channel="tenpay_wap";
				break;
			case 2:
				this.channel="alinpay_wap";
				break;
			}
			// With no network according to NetUtil.hasNet, the click ends here without a message;
			// the toast below is only for a missing channel.
			if (channel != null) {
				if (NetUtil.hasNet(OrderCommitActivity.this)) {
					createTicketPayOrderRequest(createTicketOrderResponse.body.item.orderId+"", channel);
			    }
					
			}else{
				Toast.makeText(OrderCommitActivity.this, "暂无支付渠道!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.header_back:
			 this.finish();
	        break;
		default:
    		break;
			}
	}
           
	/**
	 * Shows a progress dialog, then POSTs ticketOrderId and channel as query parameters to the
	 * WebInterface.createTicketPayOrder address; both callbacks dismiss the dialog first, so it
	 * closes on either outcome.
	 */
	public void createTicketPayOrderRequest(final String ticketOrderId ,final String channel) {
        ProgressDialogUtil.showProgress(OrderCommitActivity.this, "正在加载请稍后...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("ticketOrderId", ticketOrderId);
		params.addQueryStringParameter("channel", channel);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, 
				WebInterface.createTicketPayOrder(),
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
                        String result=responseInfo.result;
                          if(result!=null){
                            Log.i("json的值", result);
                            Gson gson = new Gson();
                            // Parses the raw JSON body; the next lines expect status, and on
                            // success body.payUrl, to be filled in.
                            CreateTicketPayOrderResponse po = gson.fromJson(result,CreateTicketPayOrderResponse.class );
                            // errorCode 200 means success: payUrl and a flag of 1 go to
                            // OrderPayActivity; any other code shows the server's errorText and
                            // hands the code to ErrorCodeUtil.getErrorCode along with 8888.
                            if(po.status.errorCode==200){
                                Intent i = new Intent(OrderCommitActivity.this,OrderPayActivity.class);
                                 i.putExtra("payUrl",po.body.payUrl);
                                 i.putExtra("flag", 1);
                                 startActivity(i);
                            }else{
                                  Toast.makeText(OrderCommitActivity.this, po.status.errorText, Toast.LENGTH_SHORT).show();
                                  ErrorCodeUtil.getErrorCode(OrderCommitActivity.this, po.status.errorCode, 8888);
                                }
                            }else{
                                 // A null body in a successful HTTP callback is reported as a data
                                 // connection failure.
                                 Toast.makeText(OrderCommitActivity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
                                }
                             }
							@Override
							public void onFailure(HttpException error, String msg) {
								 ProgressDialogUtil.dismissProgress();
								 Toast.makeText(OrderCommitActivity.this, "无法连接数据"+msg, Toast.LENGTH_SHORT).show();
							}
				});
		
	}


	@Override
    public void onResume() {
        try {
            // Shows the badge with the current count when Login_IM_Util.badgeCount is non-zero,
            // otherwise hides it; each return to this screen reads the current count.
            if(Login_IM_Util.badgeCount !=0){
                badgeCount_tv.setVisibility(View.VISIBLE);
 				badgeCount_tv.setText(Login_IM_Util.badgeCount+"");
            }else{
                badgeCount_tv.setVisibility(View.GONE);
            }
            // Stores this screen's badge view in the static AppBaryx.badgeCount_tv field,
            // replacing whichever view was stored before.
            AppBaryx.badgeCount_tv=badgeCount_tv;
            super.onResume();
        } catch (Exception e) {
            LogUtil.e("TAG", "资讯onResume");
            e.printStackTrace();
        }
    }

}
