/*
 * Lists the user's shipping addresses fetched from the server, with the saved current address
 * moved to the top, and supports choosing, adding and deleting. onCreate reads comingFlag, builds
 * the views and loads the list when a network is available. getReceiveAddressListRequest rereads
 * the current id through initData before each load. Unless comingFlag is 1, tapping an item
 * returns it with result code 1000. Adding opens Shipping_address_Activity, and its 8000 result
 * triggers a reload. deleteAddres records the id so that a delete interrupted by login (request
 * 6666) can be retried from onActivityResult.
 */
package com.pellevel.youxiclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.AddressListAdapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.bean.UpdateReceiveAddressResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.LinkedList;
import java.util.List;

public class Shipping_address_Manger_Activity extends BaseActivity implements
		View.OnClickListener {
	private AppBaryx appBar;

	private TextView header_titletv;

	private FrameLayout header_count;

	private ImageView header_back;

	// 右上角编辑
	private TextView header_conetnt;

	private ListView address_listview;

	/**
	 * The same list instance is handed to the adapter. Each load clears and refills it in place,
	 * so the adapter sees the new rows through that reference.
	 */
	private List<GetReceiveAddressListResponse.Address> list = new LinkedList<GetReceiveAddressListResponse.Address>();
	
	private Button add_confirm_btn;
	// 适配器
	private AddressListAdapter addressListAdapter;
	// 当期的地址
	private long maddressId = -1;

	/**
	 * The last parsed list response; its body list is changed while the current address is moved
	 * to the front.
	 */
	private GetReceiveAddressListResponse address;

	/**
	 * Mode passed to the adapter when it is first created; the header text button switches it
	 * between 1 and 2.
	 */
	private int flag = 1;
	/**
	 * When this is 1, no item click listener is set, so the screen cannot return a chosen address.
	 */
	private int comingFlag = 0;
	/**
	 * Id of the delete in progress, kept so the retry after login can resend it.
	 */
	public long remove_addressId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipping_address_manger_activity);
		comingFlag = getIntent().getIntExtra("comingFlag", 0);
		flag = 1;
		initView();
		// 重新加载数据
		if (NetUtil.hasNet(this))
			getReceiveAddressListRequest();

	}

	/**
	 * Reads the saved current address id; -1 when nothing is saved.
	 */
	public void initData() {
		GetReceiveAddressListResponse.Address mAddress = SharedPreferencesData.getAddress();
		if (mAddress != null) {
			maddressId = mAddress.addressId;
		} else {

			maddressId = -1;
		}

	}


	public void initView() {

		appBar = (AppBaryx) findViewById(R.id.footbar);

		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("收货地址管理");
		header_count = appBar.getHeader_count_image();

		header_back = appBar.getHeader_back();

		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("编辑");
		header_conetnt.setVisibility(View.VISIBLE);

		header_back.setVisibility(View.VISIBLE);
		header_count.setVisibility(View.INVISIBLE);
		add_confirm_btn=(Button) findViewById(R.id.add_confirm_btn);
		// The add button stays hidden until a list load succeeds.
		add_confirm_btn.setVisibility(View.INVISIBLE);

		address_listview = (ListView) findViewById(R.id.address_listview);

		if (comingFlag != 1) {
			address_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent i = new Intent();
							Bundle b = new Bundle();
							// The chosen Address travels as a Serializable extra under "address"
							// with result code 1000.
							b.putSerializable("address", list.get(position));
							i.putExtras(b);
							setResult(1000, i);
							finish();

						}

					});

		}

		// 设置按钮监听
		header_back.setOnClickListener(this);
		header_conetnt.setOnClickListener(this);
		add_confirm_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_conetnt:
			// The adapter exists only after a successful list load; until then "编辑" does nothing.
			if (addressListAdapter == null)
				break;
			// flag=1 正常状态 flag=2 编辑状态
			if (flag == 1) {
				header_conetnt.setText("取消");
				flag = 2;
				// Both branches pass the new mode and the current id, then the shared
				// notifyDataSetChanged redraws the rows.
				addressListAdapter.setdata(flag, maddressId);
			} else {
				header_conetnt.setText("编辑");
				flag = 1;
				addressListAdapter.setdata(flag, maddressId);
			}
			addressListAdapter.notifyDataSetChanged();

			break;
		case R.id.add_confirm_btn:
			//添加进入修改界面
			Intent i = new Intent(this,Shipping_address_Activity.class);
			i.putExtra("addressId","");
			// Mode 1 puts the form in add mode, which hides its default-address row.
			i.putExtra("flag", 1);
			startActivityForResult(i,8000);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取收货地址列表
	 */
	public void getReceiveAddressListRequest() {
		// initData runs first so the reorder uses the latest saved current id, for example -1
		// after the current address was deleted.
		initData();

		ProgressDialogUtil.showProgress(this, "正在加载请稍后...");

		// 发送请求
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,WebInterface.getReceiveAddressList(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;

						if (result != null) { // 返回值成功
							Log.i("json的值", result);
							Gson gson = new Gson();
							address = gson.fromJson(result,GetReceiveAddressListResponse.class);
							// 如果解析正确的话
							if (address.status.errorCode == 200) {
								list.clear();

								for (int i = 0; i < address.body.list.size(); i++) {
									// Moves the current address to index 0 and drops it from the
									// response list, then appends the rest. For example, ids
									// [3,5,8] with current 5 give [5,3,8]: at i=1 the 5 is
									// inserted first and removed, leaving [3,8] to be appended.
									if (maddressId == address.body.list.get(i).addressId) {
										//移除 并添加对象
										list.add(0,address.body.list.get(i));
										address.body.list.remove(i);
							
									}
								}
								list.addAll(address.body.list);
								// The adapter is created on the first successful load; later loads
								// reuse it and only notify.
								if (addressListAdapter == null) {
									addressListAdapter = new AddressListAdapter(
											Shipping_address_Manger_Activity.this,list, flag);
									addressListAdapter.setdata(-1, maddressId);
									address_listview.setAdapter(addressListAdapter);
								} else {
									
									addressListAdapter.setdata(-1, maddressId);

									addressListAdapter.notifyDataSetChanged();
								}
								
								add_confirm_btn.setVisibility(View.VISIBLE);

							} else {
								Toast.makeText(
										Shipping_address_Manger_Activity.this,
										address.status.errorText,
										Toast.LENGTH_SHORT).show();
								// The 8888 passed here matches the result code that
								// onActivityResult answers with a reload.
								ErrorCodeUtil.getErrorCode(
										Shipping_address_Manger_Activity.this,
										address.status.errorCode, 8888);

							}

						} else { // 返回值失败
							Toast.makeText(Shipping_address_Manger_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(Shipping_address_Manger_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 删除收货地址
	 */
	public void removeReceiveAddress(long addressId) {

		ProgressDialogUtil.showProgress(this, "正在删除请稍后...");
		RequestParams params = new RequestParams();

		params.addQueryStringParameter("addressId", addressId + "");
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,WebInterface.removeReceiveAddress(),params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ProgressDialogUtil.dismissProgress();
				String result = responseInfo.result;
				if (result != null) {
					Log.i("删除收货地址json的值", result);
					Gson gson = new Gson();
					UpdateReceiveAddressResponse remove = gson.fromJson(result,UpdateReceiveAddressResponse.class);
					if (remove.status.errorCode == 200) {
						// Deleting the saved current address also clears it from
						// SharedPreferencesData, so the reload that follows finds no current id.
						if (maddressId == addressId) {
							SharedPreferencesData.detleAddress();
						}
						getReceiveAddressListRequest();
					} else {
						Toast.makeText(Shipping_address_Manger_Activity.this,
								remove.status.errorText, Toast.LENGTH_SHORT)
								.show();
						// 6666 links this error to the request-code branch of onActivityResult
						// that retries the delete.
						ErrorCodeUtil.getErrorCode(
								Shipping_address_Manger_Activity.this,
								remove.status.errorCode, 6666);

					}
				} else {
					Toast.makeText(Shipping_address_Manger_Activity.this,
							"连接数据失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ProgressDialogUtil.dismissProgress();
				Toast.makeText(Shipping_address_Manger_Activity.this,
						"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 8888:
			if (NetUtil.hasNet(Shipping_address_Manger_Activity.this))
				getReceiveAddressListRequest();
		    //修改
		case 8000:
			if (NetUtil.hasNet(Shipping_address_Manger_Activity.this))
				getReceiveAddressListRequest();
			break;
		// Result 99999 from a started screen closes this one too.
		case 99999:
			finish();
			break;
		default:
			break;

		}

		// A delete interrupted by login (request code 6666) is retried only when the login
		// succeeded (8888); a cancelled login leaves it.
		switch (requestCode) {
		case 6666:
			if (resultCode == 8888)
				removeReceiveAddress(remove_addressId);
			break;
		default:
			break;

		}

	}
	
	/**
	 * The id is stored before the request is sent, so onActivityResult can resend the same delete
	 * after a successful login.
	 */
	public void deleteAddres(long addressId) {
		remove_addressId=addressId;
		DataUtil.islogin(this);
		removeReceiveAddress(addressId);
	}

}
