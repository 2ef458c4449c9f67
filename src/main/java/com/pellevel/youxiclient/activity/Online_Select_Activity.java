/*
 * Loads a page of recommended cover pictures from the server and shows them in a three-column
 * grid, with a header whose back arrow and cancel text both close the screen. When the device has
 * a network connection, onCreate starts one GET request. Its callback parses the JSON into the
 * shared list, then setGridView either attaches an adapter over that same list or tells the
 * existing adapter to redraw. A progress dialog is opened when the request starts and closed in
 * both the success and failure callbacks.
 */
package com.pellevel.youxiclient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.GrideView_online_select_Adapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetHotCoverPictureListResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线选择操作界面
 */
public class Online_Select_Activity extends BaseActivity implements View.OnClickListener{
    	private AppBaryx appBar;
	private TextView header_titletv; //中间文本栏目内容
	private FrameLayout header_count_image;//计数图片栏目内容
	private ImageView header_back_image;//返回图片内容
	private TextView header_conetnt;//文本栏目内容
	
	GrideView_online_select_Adapter adapter;
       private GridView gridView;
       
       
       public int pageIndex=0;
       public int pageSize=20;
       /**
        * The adapter is built over this same list object and the list is never reassigned, so
        * clearing or appending to it and then calling notifyDataSetChanged is all it takes to
        * update the grid.
        */
       private List<GetHotCoverPictureListResponse.CoverPicture> list = new ArrayList<GetHotCoverPictureListResponse.CoverPicture>();
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_select);
		
		initView();
		// Without a network connection no request is made, so no adapter is ever set and the grid
		// stays empty.
		if (NetUtil.hasNet(Online_Select_Activity.this)) {
			getHotCoverPictureListRequest(0,pageSize,1);
		}
	}

	public void initView(){
		appBar=(AppBaryx) findViewById(R.id.footbar);
		header_titletv=appBar.getHeader_titletv();
		header_titletv.setText("在线选择");
		header_count_image=appBar.getHeader_count_image();
		header_back_image=appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("取消");
		// The header shows only the back arrow and the cancel text; the counter image is hidden.
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		
		gridView=(GridView) findViewById(R.id.grid_onlin);
		
		header_back_image.setOnClickListener(Online_Select_Activity.this);
		header_conetnt.setOnClickListener(Online_Select_Activity.this);
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both finish the screen without setting a result.
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			break;
		case R.id.header_conetnt:
			finish();
			break;

		default:
			break;
		}
	}
	
	  /**
	   * Spacing and column count are set again on every call. Only the first call creates the
	   * adapter; later calls just redraw from the shared list.
	   */
	  private void setGridView() {
		  gridView.setVerticalSpacing(7);
		  gridView.setHorizontalSpacing(7);
		  gridView.setNumColumns(3);
		  if (adapter == null) {
			  adapter=new GrideView_online_select_Adapter(this,list);
		   gridView.setAdapter(adapter);
		} else {
		   adapter.notifyDataSetChanged();
		}
	}
	  
	  
	  /**
	 * 获取推荐封面列表
	 */
	public void getHotCoverPictureListRequest(int page_Index,int pageSize,final int flag) {
			ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
			HttpUtils httpUtils = HttpUtils.getHttpUtils();
			 //请求方式
			httpUtils.send(HttpRequest.HttpMethod.GET, WebInterface.getHotCoverPictureList(page_Index,pageSize),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result != null) { 
						Log.i("推荐封面列表json的值", result);
						Gson gson = new Gson();
						GetHotCoverPictureListResponse cp = null;
						// A JsonSyntaxException is swallowed here, leaving cp null, and the null
						// check below reports it as a failure.
						try {
							cp = gson.fromJson(result, GetHotCoverPictureListResponse.class);//解析json
						} catch (JsonSyntaxException e) {
						}
						// An empty body, a page that is not JSON or JSON without a status reads as a failure.
						if (cp == null || cp.status == null) {
							Toast.makeText(Online_Select_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
						} else if (cp.status.errorCode == 200) {//状态码==200
							switch (flag) {
								case 1:
								    list.clear();
								    list.addAll(cp.body.list);
									break;
								case 2:
									list.addAll(cp.body.list);
									break;
		
								default:
									break;
							}
							setGridView();
						} else {
							Toast.makeText(Online_Select_Activity.this, "连接数据"+cp.status.errorText, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Online_Select_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
					}
					// The dialog is closed after every branch, including the failure toasts, so it
					// cannot stay on screen.
					ProgressDialogUtil.dismissProgress();
				}
		
				@Override
				public void onFailure(HttpException error, String msg) {
					ProgressDialogUtil.dismissProgress();
					Toast.makeText(Online_Select_Activity.this, "无法连接数据"+msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
}
