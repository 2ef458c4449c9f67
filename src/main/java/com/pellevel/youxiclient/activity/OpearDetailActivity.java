/*
 * Shows one opera, identified by the "operaId" intent extra, above a pull-to-refresh list of its
 * discussions, with buttons for buying tickets and writing a comment. Loading is a chain of
 * requests: getDetailRequest fills op, then getGradeDetail fills gradeJson and grade, then
 * getDiscussionListRequest with flag 1 rebuilds dlist and hands op, the grade map, the total count
 * and grade to the adapter. Each step starts the next on success, on failure and on exception, so
 * the list is always rebuilt. The progress dialog opened by the first step is closed only by the
 * last one. Pull-to-refresh, and returning from a child screen with result code 2000, restart the
 * chain. Load-more appends further pages keyed by the last discussion id.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.dortalix.youxiclient.adapter.DiscussionOpearAdapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.bean.GetGradeDetailResponse;
import com.dortalix.youxiclient.bean.OpearGetDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.listpull.SingleLayoutListView_kxxq;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.JsonUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;

/**
 * 看戏详细
 */
public class OpearDetailActivity extends BaseActivity implements View.OnClickListener,OnClickTongYong1, OnClickTongYong {

	private AppBaryx appBar;
	public TextView header_titletv;
	private FrameLayout header_count_image;
	public ImageView header_back_image;
	public TextView badgeCount_tv; //计数文本
	public static TextView go_back_start;
	private Button buyt_bt;                                         //选座购票
	private Button pinglun_bt;                                    //我来评论
	private SingleLayoutListView_kxxq pllb_listview;      //评论列表
	boolean isLastRow; 
	private String subjectId;    //戏曲id
	public OpearGetDetailResponse op;
	/**
	 * After a flag-1 load, positions 0 and 1 hold null placeholders and real discussions start at
	 * index 2. The adapter is built over this same list.
	 */
	private List<DiscussionGetListResponse.Discussion> dlist = new ArrayList<DiscussionGetListResponse.Discussion>();
	/**
	 * Holds only the most recently received page; it is used to judge whether the end of the
	 * discussions has been reached.
	 */
	private List<DiscussionGetListResponse.Discussion> latestDiscussions = new ArrayList<DiscussionGetListResponse.Discussion>();
	private DiscussionOpearAdapter discussionAdapter;
	public int pageIndex=0;
	public int pageSize=20;
	/**
	 * upperId is taken from the last loaded discussion when more is requested.
	 */
	public long lowerId=0;
	public long upperId=0;
	/**
	 * The raw grade response, turned into a map by JsonUtil each time it is passed to the adapter.
	 */
	private String gradeJson;  //打分json值
	public int grade;           //打分值
	/**
	 * Result code 0x128, which is 296 in decimal.
	 */
	private static final int gobanck=0x128;
	/*屏幕宽度*/
	public int width;
	/*屏幕高度*/
	public int height;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opear_detail_activity);
		initView(); 
		// Read after initView, so the refresh listeners can see it only because they run later.
		subjectId=getIntent().getStringExtra("operaId");
		if (NetUtil.hasNet(OpearDetailActivity.this)) { //曲剧详情数据
			getDetailRequest(subjectId);
		}
		
	}
	@SuppressLint("NewApi")
	public void initView() {
		Display dis = getWindowManager().getDefaultDisplay();
		width =dis.getWidth();
		height=dis.getHeight();
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("看戏");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		badgeCount_tv=appBar.getBadgeCount_tv();
		header_count_image.setVisibility(View.VISIBLE);
		header_back_image.setVisibility(View.VISIBLE);
		
		 /*返回栏目顶部*/
		go_back_start =(TextView) findViewById(R.id.go_back_start);
		
		buyt_bt = (Button) findViewById(R.id.buyt_bt);
		pinglun_bt = (Button) findViewById(R.id.pinglun_bt);
		
		pllb_listview =(SingleLayoutListView_kxxq) findViewById(R.id.pllb_listview);
		// Lets the list ask for the next page by itself when scrolled to the end, through the
		// load-more listener below.
		pllb_listview.setAutoLoadMore(true);

		pllb_listview.setOnRefreshListener(new SingleLayoutListView_kxxq.OnRefreshListener() {
			@Override
			public void onRefresh() {
				 // A refresh restarts the whole chain, so the opera detail and the grades are
				 // reloaded along with the discussions.
				 pageIndex=0;
				 pllb_listview.setCanLoadMore(true);
				 if (NetUtil.hasNet(OpearDetailActivity.this)) {
					 //曲剧详情数据
					 getDetailRequest(subjectId);
				 }
			    }
		    });
		
			pllb_listview.setOnLoadListener(new SingleLayoutListView_kxxq.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				  // If the last page held fewer than 20 items, the list shows its no-more message,
				  // but the request below is still sent.
				  if(latestDiscussions.size()<20){pllb_listview.noMaorMessage();}
				  // A size above 2 means at least one real discussion follows the two
				  // placeholders. For example, with [null, null, id 57, …, id 31] the next request
				  // is sent with upperId 31 and lowerId "0", and its results are appended with
				  // flag 2.
				  if(dlist.size()>2) upperId=dlist.get(dlist.size()-1).discussId;
				  if (NetUtil.hasNet(OpearDetailActivity.this)) {
					  /* 获取讨论列表*/
					getDiscussionListRequest(1,subjectId,pageIndex+"",pageSize+"","0",upperId+"",2);
				 }
			  }
		   });
		
		header_back_image.setOnClickListener(OpearDetailActivity.this);
		buyt_bt.setOnClickListener(OpearDetailActivity.this);
		pinglun_bt.setOnClickListener(OpearDetailActivity.this);
		go_back_start.setOnClickListener(OpearDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.go_back_start:/*返回顶部*/
			  // Scrolls the list back to its first row.
			  pllb_listview.setSelection(0);
			break;
		case R.id.header_back:
			Intent intent = new Intent();
		    // The result code gobanck tells the calling screen that this screen was left through the
		    // back button.
		    setResult(gobanck, intent);  // 设置状态
			finish();
			break;
		case R.id.buyt_bt:
			// The ticket screen reads the thumbnail from op, which holds the opera only once the
			// detail request has answered 200; until then the button does nothing.
			if (op == null || op.body == null)
				break;
			// Opens ticket selection with the opera id and the thumbnail from the loaded detail.
			Intent i=new Intent(this,Order_Ticket_Select_Activity.class);
			i.putExtra("operaId", subjectId);
			i.putExtra("thumbPictureUrl", op.body.item.thumbPictureUrl);
			startActivity(i);
			break;
		case R.id.pinglun_bt:

			// Opens the comment screen with an empty discussId and request code 2000, the same
			// extras as case 2 of onClickTongYong.
			Intent ii=new Intent(this,Appraise_Activity.class);
			ii.putExtra("subjectType", 1);
			ii.putExtra("subjectId", subjectId);
			ii.putExtra("discussId","");
			ii.putExtra("requestCode",2000);
			startActivityForResult(ii, 2000);
			break;

		default:
			break;
		}
	}
	/**
	 * 曲剧详情数据
	 */
	public void getDetailRequest(String operaId) {
		// The dialog opened here is closed by the discussion-list callbacks at the end of the
		// chain, not in this method.
		ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
		HttpUtils httpUtils;
		try {
			httpUtils = HttpUtils.getHttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,WebInterface.operagetDetail(operaId, true),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result != null) {
						Log.i("戏曲json的值",result);
						Gson gson = new Gson();
						// op is replaced on every load. Its body is read later by the ticket
						// button and passed to the adapter.
						op = gson.fromJson(result,OpearGetDetailResponse.class);// 解析json
						// On 200 nothing more is done here; the loaded op is used later by the
						// ticket button and the adapter.
						if (op.status.errorCode == 200) {
						} else {
							Toast.makeText(OpearDetailActivity.this,"连接数据"+ op.status.errorText,Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(OpearDetailActivity.this, "连接数据失败",Toast.LENGTH_SHORT).show();
					}
					// The grade request runs whether or not the detail succeeded, which keeps the
					// chain going to the discussion list.
					getGradeDetail(1,subjectId);
			
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					getGradeDetail(1,subjectId);
					Toast.makeText(OpearDetailActivity.this, "无法连接数据"+ msg,Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// An exception while sending the request also moves the chain on to the grade request.
			e.printStackTrace();
			getGradeDetail(1,subjectId);
		}
	}
	/**
	 * 获取讨论列表
	 */
	public void getDiscussionListRequest(Integer subjectType,String subject_Id, String page_Index,String page_Size, String lowerId, String upperId ,final int flag) {
		// Paging works by discussion id: the query carries pageSize, lowerId and upperId, and
		// page_Index is not put into it.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("subjectType", subjectType+"");
		params.addQueryStringParameter("subjectId", subject_Id);
		params.addQueryStringParameter("pageSize", page_Size);
		params.addQueryStringParameter("lowerId", lowerId);
		params.addQueryStringParameter("upperId", upperId);
		HttpUtils httpUtils = HttpUtils.getHttpUtils();// 请求方式
		httpUtils.send(HttpRequest.HttpMethod.POST, WebInterface.getDiscussionList(),params,new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							Log.i("戏曲讨论json的值", result);
							Gson gson = new Gson();
							DiscussionGetListResponse dis = gson.fromJson(result,DiscussionGetListResponse.class);// 解析json
							if (dis.status.errorCode == 200) {
								 // latestDiscussions always holds only the most recent page. onLoadMore compares
								 // its size with 20 to decide whether another page can exist.
								 latestDiscussions.clear();
								 latestDiscussions.addAll(dis.body.list);
								// flag 1 (first page) clears the list and puts the two null
								// placeholder rows back at the top; flag 2 (load more) appends
								// after the existing rows.
								switch (flag) {
								  case 1:
									  dlist.clear();
									  dlist.add(null);
									  dlist.add(null);
									  dlist.addAll(dis.body.list);
									break;
								  case 2:
									  dlist.addAll(dis.body.list);
									break;
								default:
									break;
								}
								// The first successful load creates the adapter and passes true to
								// setdata; later loads pass false and redraw the same adapter.
								if (discussionAdapter == null) {//讨论列表
									discussionAdapter = new DiscussionOpearAdapter(OpearDetailActivity.this, dlist,1,subjectId,OpearDetailActivity.this,OpearDetailActivity.this);
									discussionAdapter.setdata(op,JsonUtil.jsoonToMap(gradeJson),dis.body.totalCount,true,grade);
									pllb_listview.setAdapter(discussionAdapter);
								} else {
								    	discussionAdapter.setdata(op,JsonUtil.jsoonToMap(gradeJson),dis.body.totalCount,false,grade);
									discussionAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(OpearDetailActivity.this,"连接数据"+dis.status.errorText, Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OpearDetailActivity.this, "连接数据失败",Toast.LENGTH_SHORT).show();
						}
						// Both callbacks close the chain's dialog and end any running refresh or
						// load-more animation.
						ProgressDialogUtil.dismissProgress();
						pllb_listview.onRefreshComplete();
						pllb_listview.onLoadMoreComplete();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						pllb_listview.onRefreshComplete();
						pllb_listview.onLoadMoreComplete();
						Toast.makeText(OpearDetailActivity.this, "无法连接数据"+ msg,Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClickTongYong(int id, String canshu,String publishUserName, String content) {
		Intent i=new Intent(this,Appraise_Activity.class);//星级，回复按钮跳入界面
		switch (id) {
		case 1:
			i.putExtra("subjectType", 1);
			i.putExtra("subjectId", subjectId);
			i.putExtra("discussId", canshu);
			i.putExtra("publishUserName", publishUserName);
			i.putExtra("content", content);
			i.putExtra("requestCode",1000);
			startActivityForResult(i, 1000);
			break;
		case 2:
			i.putExtra("subjectType", 1);
			i.putExtra("subjectId", subjectId);
			i.putExtra("discussId","");
			i.putExtra("requestCode",2000);
			startActivityForResult(i, 2000);
			break;
		case 3://打分

			Intent ii=new Intent(this,Appraise_Score_new_Activity.class);//跳入界面
			ii.putExtra("subjectType", 1);
			ii.putExtra("subjectId", subjectId);
			ii.putExtra("grade", grade);
			startActivityForResult(ii, 2666);
			break;
		default:
			break;
		}
	}
	//接收返回结果，负责刷新
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code, so only a child screen that
		// returns 2000 makes this screen reload the full chain.
		switch (resultCode) {
		case 2000:
			 pageIndex=0;
			 pllb_listview.setCanLoadMore(true);
			 if (NetUtil.hasNet(OpearDetailActivity.this)) {
				 //曲剧详情数据
				 getDetailRequest(subjectId);
			 }
			break;

		default:
			break;
		}
	
	}
	
	/**
	 * 获取详情打分
	 */
	public void getGradeDetail(int subjectType,String subjectId) {
		HttpUtils httpUtils;
		try {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("subjectType", subjectType+"");
			params.addQueryStringParameter("subjectId", subjectId);

			httpUtils = HttpUtils.getHttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,	WebInterface.getGradeDetail(), params,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							if (result != null) {
								Log.i("打分详情json的值", result);
								try {
									Gson gson = new Gson();
									GetGradeDetailResponse sd = gson.fromJson(result,GetGradeDetailResponse.class);// 解析json
									if (sd.status.errorCode == 200) {
										// gradeJson and grade change only on a 200 grade
										// response. Otherwise they keep their earlier values, or
										// null and 0 before any success.
										gradeJson=result;
										grade=sd.body.grade;
									} else {
										// A non-200 code is passed to ErrorCodeUtil, and gradeJson
										// and grade keep their earlier values.
										ErrorCodeUtil.getErrorCode(OpearDetailActivity.this,sd.status.errorCode, 8888);
									}
								} catch (Exception e) {
									// A parse failure is caught here so that the discussion
									// request below still runs.
									e.printStackTrace();
								}
							} else {
								Toast.makeText(OpearDetailActivity.this, "连接数据失败",Toast.LENGTH_SHORT).show();
							}
							getDiscussionListRequest(1,subjectId,"0",20+"","0","0",1);
					}
						@Override
						public void onFailure(HttpException error, String msg) {
							getDiscussionListRequest(1,subjectId,"0",20+"","0","0",1);
							Toast.makeText(OpearDetailActivity.this, "无法连接数据"+ msg,Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			getDiscussionListRequest(1,subjectId,"0",20+"","0","0",1);
		}
	}

	@Override
	public void onClickTongYong(int id, String canshu) {
		// Position 2 is the first real discussion after the two placeholder rows.
		pllb_listview.setSelection(2);
	}
	@Override
	public void onResume() {
		 try
		 {
		  // The badge shows the count from Login_IM_Util when it is nonzero and is hidden when it
		  // is zero. The view is then stored in the static AppBaryx.badgeCount_tv.
		  if(Login_IM_Util.badgeCount!=0){badgeCount_tv.setVisibility(View.VISIBLE);badgeCount_tv.setText(Login_IM_Util.badgeCount+"");}else{badgeCount_tv.setVisibility(View.GONE);}
		  AppBaryx.badgeCount_tv=badgeCount_tv;
		  super.onResume();
		 }catch(Exception e){
		 	LogUtil.e("TAG", "资讯onResume");
		 	e.printStackTrace();
		  }  
		}
	}
