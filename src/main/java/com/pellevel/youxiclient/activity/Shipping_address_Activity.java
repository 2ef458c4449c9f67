/*
 * Shows a form for adding or editing one shipping address and posts it to the server. initData
 * reads the launch extras (the mode flag and the address being edited) and the address saved as
 * current in SharedPreferencesData. updateUI then fills the fields and shows or hides the
 * default-address row. On confirm, onClick validates the fields and calls
 * updateReceiveAddressRequest; on success that method may store the address as current, returns
 * result code 8000 and finishes. When the server reports an error, ErrorCodeUtil is handed 8888,
 * and a later result code 8888 in onActivityResult resends the same form values.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.bean.UpdateReceiveAddressResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shipping_address_Activity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private AppBaryx appBar;

	private TextView header_titletv;

	private FrameLayout header_count;

	private ImageView header_back;

	// 位置按钮
	private ImageView position_image;
	
	private ToggleButton moren_mTogBtn;
	
	private EditText address_quyu;
	
	private EditText address_postCode;
	
	private EditText user_address;
	
	private EditText user_name;
	
	private EditText user_phone;
	
	private Button confirmation_bt;
	
	/**
	 * Only the position icon's click handler reads or changes this, to choose between the red and
	 * gray drawable.
	 */
	private boolean isposition=false;
	// 是否设置默认地址
	private boolean setAsDefault =false;

	/**
	 * Id of the address passed in for editing, or -1 when none was passed; with -1 the request
	 * sends an empty addressId.
	 */
	private long maddressId = -1;

	/**
	 * Id of the address saved as current, or -1 if none. It is compared with maddressId to decide
	 * whether the default row is shown and whether a successful save must refresh the stored
	 * current address.
	 */
	private long addressId = -1;
	
	// 地址对象
	private GetReceiveAddressListResponse.Address mAddress;
	// 0 先空  1 添加     2 修改 
	int flag = 0;
	/**
	 * Row holding the default toggle. It is hidden when adding and when editing the address that
	 * is already current.
	 */
	RelativeLayout moren_lin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_activity);
		initData();
		initView();
		updateUI();
	}

	/**
	 * Must run before initView and updateUI, because both the form contents and the visibility of
	 * the default toggle depend on flag, mAddress and the two ids read here.
	 */
	public void initData() {
		// A missing "flag" extra gives 0, which updateUI treats as neither add nor edit, so the
		// form stays blank with the layout's default button text.
		flag = getIntent().getIntExtra("flag", 0);
		// 接上一个Activty 的值  整个 对象
		mAddress = (GetReceiveAddressListResponse.Address) getIntent()
				.getSerializableExtra("address");
		if(mAddress !=null){
			maddressId = mAddress.addressId;
		}
		// 得到当前 的地址信息
		GetReceiveAddressListResponse.Address address = SharedPreferencesData.getAddress();
		if (address != null) {
			addressId = address.addressId;
		} else {
		
			addressId = -1;
		}

	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
	    header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("添加收货地址");
		header_count = appBar.getHeader_count_image();
		header_back = appBar.getHeader_back();
		header_back.setVisibility(View.VISIBLE);
		header_count.setVisibility(View.INVISIBLE);
		position_image=(ImageView) findViewById(R.id.position_image);
		moren_mTogBtn=(ToggleButton) findViewById(R.id.moren_mTogBtn);
		address_quyu=(EditText) findViewById(R.id.address_quyu);
		address_postCode=(EditText) findViewById(R.id.address_postCode);
		user_address=(EditText) findViewById(R.id.user_address);
		user_name=(EditText) findViewById(R.id.user_name);
		user_phone=(EditText) findViewById(R.id.user_phone);
		confirmation_bt=(Button) findViewById(R.id.add_confirm_btn);
		moren_lin =(RelativeLayout) findViewById(R.id.moren_lin);
		/* 设置按钮监听 **/
		confirmation_bt.setOnClickListener(this);
		header_back.setOnClickListener(this);
		position_image.setOnClickListener(this);
		moren_mTogBtn.setOnCheckedChangeListener(this);
	}
    /**
     * 根据接受的数据刷新UI
     */
	public void updateUI() {
		try {
			// 1 添加 2的时候 修改
			if (flag == 2) { //修改 地址
				// In edit mode each field is filled only when its value is non-null, so a missing
				// value leaves the layout's empty field.
				if (mAddress != null) {
					if (mAddress.receiverName != null) {
						user_name.setText(mAddress.receiverName);
					}
					if (mAddress.address != null) {
						user_address.setText(mAddress.address);
					}
					if (mAddress.phone != null) {
						user_phone.setText(mAddress.phone);
					}
					if (mAddress.region != null) {
						address_quyu.setText(mAddress.region);
					}
					if (mAddress.postCode != null) {
						address_postCode.setText(mAddress.postCode);
					}
					confirmation_bt.setText("确认修改地址");
					// With no saved current address (-1) the row keeps its layout visibility.
					// Example: saved id 5 and editing id 5 hides the row, since it is already the
					// default; editing id 7 shows it, so it can be made default.
					if (addressId != -1) {
						if (addressId == mAddress.addressId) {
							moren_lin.setVisibility(View.GONE);
						} else {
							moren_lin.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if(flag == 1){
				confirmation_bt.setText("确认添加");
			    moren_lin.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.e("TAG", "修改地址赋值出错!");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.position_image:
			// Flips the local flag and swaps the icon; no request is made here.
			if(isposition){
				isposition =false;
				position_image.setBackgroundResource(R.drawable.icon_positiongray);
			}else{
				isposition =true;
				position_image.setBackgroundResource(R.drawable.icon_positionred);
			}
			break;
		case R.id.add_confirm_btn:
			// Checks run in form order and stop at the first failure, so only one toast appears.
			// Each value is trimmed first, so whitespace-only input counts as empty.
			if("".equals(address_quyu.getText().toString().trim())){
				Toast.makeText(this, "收货地址区域不能为空!", Toast.LENGTH_SHORT).show();
				return ;
			}
			if("".equals(user_address.getText().toString().trim())){
				Toast.makeText(this, "收货地址不能为空!", Toast.LENGTH_SHORT).show();
				return ;
			}
			if("".equals(user_name.getText().toString().trim())){
				Toast.makeText(this, "收货人不能为空!", Toast.LENGTH_SHORT).show();
				return ;
			}
			if("".equals(user_phone.getText().toString().trim())){
				Toast.makeText(this, "联系电话不能为空!", Toast.LENGTH_SHORT).show();
				return ;
			}
			// The format check comes after the empty check, so an empty phone always gets the
			// "cannot be empty" message.
			if(!checkPhone(user_phone.getText().toString().trim())){
				Toast.makeText(this, "联系电话格式不正确!", Toast.LENGTH_SHORT).show();
				return ;
			}
			if("".equals(address_postCode.getText().toString().trim())){
				Toast.makeText(this, "邮编不能为空!", Toast.LENGTH_SHORT).show();
				return ;
			}
			DataUtil.islogin(this);
			// maddressId is always passed; updateReceiveAddressRequest decides whether it is
			// actually sent.
			updateReceiveAddressRequest(maddressId, user_name.getText().toString().trim(), address_quyu.getText().toString().trim(), user_address.getText().toString().trim(), user_phone.getText().toString().trim(), address_postCode.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/***
	 * 验证手机格式
	 */
	  public static boolean checkPhone(String phone) {
	   // The phone is accepted when any of the five patterns matches the whole string. The first
	   // alternative of each pattern is a prefix of 13, 15, 18, 14 or 17 followed by nine digits.
	   // For example, 13812345678 passes through the first pattern, while 12812345678 matches
	   // none.
	   Pattern pattern1 = Pattern.compile("^13\\d{9}||15[8,9]\\d{8}$");
	   Pattern pattern2 = Pattern.compile("^15\\d{9}||15[8,9]\\d{8}$");
	   Pattern pattern3 = Pattern.compile("^18\\d{9}||15[8,9]\\d{8}$");
	   Pattern pattern4 = Pattern.compile("^14\\d{9}||15[8,9]\\d{8}$");
	   Pattern pattern5 = Pattern.compile("^17\\d{9}||15[8,9]\\d{8}$");
	   Matcher matcher1 = pattern1.matcher(phone);
	   Matcher matcher2 = pattern2.matcher(phone);
	   Matcher matcher3 = pattern3.matcher(phone);
	   Matcher matcher4 = pattern4.matcher(phone);
	   Matcher matcher5 = pattern5.matcher(phone);
	   return matcher1.matches() || matcher2.matches() || matcher3.matches() || matcher4.matches() || matcher5.matches();
	  }
	  /**
		 * 新增/修改收货地址
		 */
		public void updateReceiveAddressRequest(long address_Id,String receiverName,String region, String address,String phone,String recieverPostCode) {

			// The progress dialog is dismissed in both onSuccess and onFailure, so every outcome
			// of the request closes it.
			ProgressDialogUtil.showProgress(this, "正在更新请稍后...");
			RequestParams params = new RequestParams();
			// A real id goes out only in edit mode (flag 2) with an address passed in; adding
			// sends an empty string. The test reads the field maddressId, not the address_Id
			// parameter.
			if (maddressId != -1 && flag==2) {
				params.addQueryStringParameter("addressId",address_Id+"");
			}else{
				params.addQueryStringParameter("addressId","");
			}
			params.addQueryStringParameter("receiverName",receiverName );
			params.addQueryStringParameter("region", region);
			params.addQueryStringParameter("address", address);
			params.addQueryStringParameter("phone",phone);
			params.addQueryStringParameter("postCode",recieverPostCode);
			HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,WebInterface.updateReceiveAddress(),params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							ProgressDialogUtil.dismissProgress();
							String result = responseInfo.result;
							if (result != null) {
								Log.i("新增或更新地址json的值", result);
								Gson gson = new Gson();
								// Gson maps the body onto UpdateReceiveAddressResponse;
								// status.errorCode 200 is the only value treated as success.
								UpdateReceiveAddressResponse dis = gson.fromJson(result,UpdateReceiveAddressResponse.class);
								if (dis.status.errorCode == 200) {
									// 添加的地址和更新默认地址一样则更新共享數據
									if ((flag==2 && addressId==maddressId) || setAsDefault ) {
										//保存并设置当前地址
										saveNowAddress(address_Id, receiverName, region, address, phone, recieverPostCode);
									}
									Toast.makeText(Shipping_address_Activity.this, "更新"+dis.status.errorText, Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									// Result code 8000 is what Shipping_address_Manger_Activity
									// handles in onActivityResult to reload its list.
									setResult(8000, intent);
									finish();

								} else {
									// The 8888 passed here comes back to onActivityResult as a
									// result code and triggers a resend.
									ErrorCodeUtil.getErrorCode(Shipping_address_Activity.this,dis.status.errorCode,8888);
								}
							} else {
								Toast.makeText(Shipping_address_Activity.this,"连接数据失败", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ProgressDialogUtil.dismissProgress();
							Toast.makeText(Shipping_address_Activity.this,"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
						}
					});

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// This switches on the result code, not the request code. The resend uses the current
			// field values without running the onClick validation again.
			switch (resultCode) {
			case 8888:
				updateReceiveAddressRequest(maddressId, user_name.getText().toString().trim(), address_quyu.getText().toString().trim(), user_address.getText().toString().trim(), user_phone.getText().toString().trim(), address_postCode.getText().toString().trim());
				break;

			default:
				break;
			}
		}
		
	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		switch (view.getId()) {
		case R.id.moren_mTogBtn:
			// The toggle is set again here to keep the button and setAsDefault in step;
			// setting the same state does not fire this listener again.
			if (isChecked == true) {
				setAsDefault =true;
				moren_mTogBtn.setChecked(true);
			} else {
				setAsDefault =false;
				moren_mTogBtn.setChecked(false);

			}
			break;
		}

	}

	// 保存当前地址
	public void saveNowAddress(long addressId,String receiverName,String region, String address,String phone,String recieverPostCode) {
		// The values are written into the address object received through the intent, so that
		// object must be present. Its other fields keep their received values before it is stored
		// as current.
		mAddress.addressId = addressId;
		mAddress.receiverName =receiverName;
		mAddress.receiverName=receiverName;
		mAddress.region=region;
		mAddress.address=address;
		mAddress.phone=phone;
		mAddress.postCode=recieverPostCode;
		SharedPreferencesData.setNowAddress(mAddress);
	}
}
