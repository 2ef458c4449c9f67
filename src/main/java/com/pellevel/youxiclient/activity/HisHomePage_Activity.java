/*
 * Shows another user's profile page. onCreate reads the profile owner's name from the intent and,
 * when a network is present, getUserProfile posts it to the server; a status-200 reply is stored
 * in user, drawn by updateUI and chained to getSettings. getSettings fetches that user's sharing
 * flags, which decide which record rows are visible and are forwarded to HisFootmark_Activity when
 * a row is tapped. The message button starts a chat: openChat runs directly when
 * DataUtil.isLogin_IM is set; otherwise toChat signs in to IM first and then calls openChat.
 * openChat looks the owner up by name and opens ChatActivity for the first match, and each network
 * step shows a progress dialog that its callbacks dismiss.
 */
package com.pellevel.youxiclient.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.ChatActivity;
import co.vallemex.impp.activity.Login_IM_Util;
import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.im.model.Chat;
import co.vallemex.impp.model.User;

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
import com.dortalix.youxiclient.bean.GetSettingsResponse;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.util.List;

/**
 * 他的主页
 */
public class HisHomePage_Activity extends BaseActivity implements
		View.OnClickListener {
	public TextView headr_title;
	private FrameLayout header_count_image;
	public ImageView header_back_image;
	/**
	 * Set to this activity in onCreate; being static, it points at whichever instance of this page
	 * was created last.
	 */
	public static Context mc;
	public AppBaryx appBar;
	/**
	 * Name of the profile owner, taken from the intent extra "userName"; used for the profile,
	 * settings and IM lookups, and compared against currentUserName in toChat.
	 */
	String userName;
	public TextView user_info, user_info_conet;// 用户名userinfo 个性签名
	/**
	 * Static, so each new instance reassigns it in initView; updateUI loads the cover picture into
	 * it.
	 */
	private static RelativeLayout fragment_my_center_to;
	public CircularImageView fragment_my_center_userimage;// 用户头像

	/**
	 * other_foot_lin opens the full record list, and the next three rows open filtered lists;
	 * other_foot_have and no_jilu_lin are swapped by the shareAll flag in getSettings.
	 */
	public LinearLayout other_foot_lin,
			discussion_lin,
			Thumb_up_lin,
			enshrine_lin,
			no_jilu_lin, other_foot_have;
	public Button liuyan_btn;
	/**
	 * Parsed reply of getUserProfile; the row handlers in onClick read user.body.item, so they
	 * rely on the profile having loaded.
	 */
	public GetUserDetailResponse user;
	/**
	 * Signed-in user's name from the "userinfo" preferences; it is re-read before each toChat call
	 * so that a sign-in made in the meantime is seen.
	 */
	String currentUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_home_page);
		userName = getIntent().getStringExtra("userName");
		// An empty string means no signed-in user; toChat checks for that.
		currentUserName = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("userName", "");
		mc = HisHomePage_Activity.this;
		initView();
		// Without a network no request is made, so user stays null and the layout keeps its
		// defaults.
		if(NetUtil.hasNet(HisHomePage_Activity.this)){
			getUserProfile(userName);
		}
	}

	/**
	 * Container made visible only after a successful profile load and hidden when the lookup
	 * returns another status.
	 */
	public LinearLayout his_pager_lin;

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();

		// The custom bar's count badge is not used on this page; only the back arrow is shown.
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);

		user_info = (TextView) this.findViewById(R.id.user_info);
		user_info_conet = (TextView) this.findViewById(R.id.user_info_conet);
		fragment_my_center_to = (RelativeLayout) this
				.findViewById(R.id.fragment_my_center_to);

		fragment_my_center_userimage = (CircularImageView) this
				.findViewById(R.id.fragment_my_center_userimage);

		other_foot_lin = (LinearLayout) this.findViewById(R.id.other_foot_lin);
		discussion_lin = (LinearLayout) this.findViewById(R.id.discussion_lin);
		Thumb_up_lin = (LinearLayout) this.findViewById(R.id.Thumb_up_lin);
		enshrine_lin = (LinearLayout) this.findViewById(R.id.enshrine_lin);

		liuyan_btn = (Button) this.findViewById(R.id.liuyan_btn);
		no_jilu_lin = (LinearLayout) this.findViewById(R.id.no_jilu_lin);
		other_foot_have = (LinearLayout) this.findViewById(R.id.other_foot_have);
		his_pager_lin = (LinearLayout) this.findViewById(R.id.his_pager_lin);

		// All six clickable views share this activity as their listener, and onClick dispatches on
		// the view id.
		liuyan_btn.setOnClickListener(this);
		discussion_lin.setOnClickListener(this);
		Thumb_up_lin.setOnClickListener(this);
		enshrine_lin.setOnClickListener(this);
		other_foot_lin.setOnClickListener(this);
		header_back_image.setOnClickListener(this);
	}

	/**
	 * 带参 更新界面
	 */

	public void updateUI(GetUserDetailResponse.User user) {
		// A null user leaves the screen untouched, and each null field only skips its own view, so
		// whatever text the layout had stays.
		if (user != null) {
			if (user.userName != null) {
				headr_title.setText(user.userName + "的页面");
				user_info.setText(user.userName);
			}
			if (user.prsonalSignature != null) {
				user_info_conet.setText(user.prsonalSignature);
			}

			int gender = user.gender;

			// Gender 0 and 1 both get the male icon, 2 gets the female icon, and any other value
			// leaves the name without an icon.
			switch (gender) {
			case 0:
			case 1:
				Drawable maleIcon = getResources().getDrawable(
						R.drawable.icon_male1);
				// setCompoundDrawables draws with the drawable's own bounds, so without setBounds
				// the icon would have zero size.
				maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(),
						maleIcon.getMinimumHeight());
				user_info.setCompoundDrawables(null, null, maleIcon, null);
				break;

			case 2:
				Drawable femaleIcon = getResources().getDrawable(
						R.drawable.icon_female1);
				femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(),
						femaleIcon.getMinimumHeight());
				user_info.setCompoundDrawables(null, null, femaleIcon, null);
				break;
			default:
				break;

			}

			String savatarUrl = user.avatarPictureUrl;

			if (savatarUrl != null) {
				// The load-failure image is set on the shared default config before display, so a
				// failed avatar shows friend_default; the cover below does the same with mybg1.
				BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getResources().getDrawable(
								R.drawable.friend_default));
				BitmapUtils.getBitmapUtils(this,
						DirUtils.getCachePath().getPath()).display(
						fragment_my_center_userimage, savatarUrl);

			}
			String coverPictureUrl = user.coverPictureUrl;
			if (coverPictureUrl != null) {
				BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getResources().getDrawable(
								R.drawable.mybg1));
				BitmapUtils.getBitmapUtils(this,
						DirUtils.getCachePath().getPath()).display(
						fragment_my_center_to, coverPictureUrl);

			}

		}

	}

	// 记录类别 0 是讨论，1是赞赏，2是收藏
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.other_foot_lin:
			// The full-list row sends typeFlag 0, the same as the discussion row; all four intents
			// carry the owner's name, avatar URL and the four share flags.
			Intent i = new Intent(HisHomePage_Activity.this,
					HisFootmark_Activity.class);
			i.putExtra("typeFlag", 0);
			i.putExtra("typeFlag", 0);
			i.putExtra("userName", user.body.item.userName);
			i.putExtra("savatarPictureUrl", user.body.item.avatarPictureUrl);
			// These flags stay false until getSettings succeeds, so a tap before then forwards all
			// four as false.
			i.putExtra("shareAll", shareAll);
			i.putExtra("shareDiscussions", shareDiscussions);
			i.putExtra("shareGrades", shareGrades);
			i.putExtra("shareFavorites", shareFavorites);
			startActivity(i);

			break;
		case R.id.discussion_lin:
			Intent discussionIntent = new Intent(HisHomePage_Activity.this,
					HisFootmark_Activity.class);
			discussionIntent.putExtra("typeFlag", 0);
			discussionIntent.putExtra("userName", user.body.item.userName);
			discussionIntent.putExtra("savatarPictureUrl",
					user.body.item.avatarPictureUrl);
			discussionIntent.putExtra("shareAll", shareAll);
			discussionIntent.putExtra("shareDiscussions", shareDiscussions);
			discussionIntent.putExtra("shareGrades", shareGrades);
			discussionIntent.putExtra("shareFavorites", shareFavorites);
			startActivity(discussionIntent);
			break;

		case R.id.Thumb_up_lin:
			Intent thumbUpIntent = new Intent(HisHomePage_Activity.this,
					HisFootmark_Activity.class);
			// Type 1 per the category note above onClick; the collection row below sends 2.
			thumbUpIntent.putExtra("typeFlag", 1);
			thumbUpIntent.putExtra("userName", user.body.item.userName);
			thumbUpIntent.putExtra("savatarPictureUrl",
					user.body.item.avatarPictureUrl);
			thumbUpIntent.putExtra("shareAll", shareAll);
			thumbUpIntent.putExtra("shareDiscussions", shareDiscussions);
			thumbUpIntent.putExtra("shareGrades", shareGrades);
			thumbUpIntent.putExtra("shareFavorites", shareFavorites);
			startActivity(thumbUpIntent);

			break;
		case R.id.enshrine_lin:
			Intent enshrineIntent = new Intent(HisHomePage_Activity.this,
					HisFootmark_Activity.class);
			enshrineIntent.putExtra("typeFlag", 2);
			enshrineIntent.putExtra("userName", user.body.item.userName);
			enshrineIntent.putExtra("savatarPictureUrl",
					user.body.item.avatarPictureUrl);
			enshrineIntent.putExtra("shareAll", shareAll);
			enshrineIntent.putExtra("shareDiscussions", shareDiscussions);
			enshrineIntent.putExtra("shareGrades", shareGrades);
			enshrineIntent.putExtra("shareFavorites", shareFavorites);
			startActivity(enshrineIntent);
			break;

		case R.id.liuyan_btn:
			ProgressDialogUtil.showProgress(HisHomePage_Activity.this,
					"正在连接请稍后...");
			// The cleared clientId is filled only once the user lookup in openChat finds a
			// match.
			clientId = "";
			try {
				// When IM is already logged in, the lookup starts at once; otherwise toChat signs
				// in first.
				if(DataUtil.isLogin_IM){
					openChat();
				}else{
					currentUserName = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
							.getString("userName", "");
					toChat();				
				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogUtil.dismissProgress();
			}
			
			break;
		case R.id.header_back:
			HisHomePage_Activity.this.finish();
			break;
		}

	}

	/**
	 * Sharing flags of the viewed user; they are overwritten only when getSettings gets status
	 * 200.
	 */
	boolean shareAll = false,shareDiscussions = false,shareGrades = false,shareFavorites = false;
	public void toChat() {
		try {
			// Three outcomes: no stored name goes to the error-code path, the viewer's own page
			// just closes the dialog, and any other user triggers IM sign-in.
			if (currentUserName!=null&&!"".equals(currentUserName)) {
				if (!userName.equals(currentUserName)) {
					// IM sign-in runs first and openChat follows only on success, so the lookup
					// never runs without an IM session.
					Login_IM_Util.signInAndReport(HisHomePage_Activity.this, currentUserName, new Login_IM_Util.AutoSignoutIntfreace() {
						
						@Override
						public void onFSuccess(String value) {							
							openChat();
						}
						
						@Override
						public void onFFailure(String value) {
							// A failed sign-in only closes the dialog; no message is shown here.
							ProgressDialogUtil.dismissProgress();
						}
					});
				}else{
					ProgressDialogUtil.dismissProgress();
				}
			} else {
				// With no stored user name, 401 is passed with request code 8888; onActivityResult
				// treats result code 8888 as a signal to re-read the name and try toChat again.
				ErrorCodeUtil.getErrorCode(HisHomePage_Activity.this, 401, 8888);
				ProgressDialogUtil.dismissProgress();
			}
		} catch (Exception e) {
			ProgressDialogUtil.dismissProgress();
		}
	}
	/**
	 * IM client id of the matched user, cleared on each message-button tap and set from the first
	 * lookup result.
	 */
	String clientId = "";
	/**
	 * findUserByName answers through a callback; the dialog is closed first, the first match gets
	 * a chat registered with addChat and announced with notifyChatUpdated, and the Chat object is
	 * passed to ChatActivity as a Serializable under "chat".
	 */
	public void openChat() {
		try {
			UserManager.getInstance(HisHomePage_Activity.this).findUserByName(
					userName, new UserManager.FetchUserCallback() {

						@Override
						public void onFinish(List<User> data) {
							ProgressDialogUtil.dismissProgress();
							if (data.size() > 0) {
								clientId = data.get(0).clientId;
								Chat chat = IMManager
										.getInstance(HisHomePage_Activity.this)
										.addChat(clientId);
								IMManager
										.getInstance(HisHomePage_Activity.this)
										.notifyChatUpdated();
								Intent chatIntent = new Intent(
										HisHomePage_Activity.this,
										ChatActivity.class);
								Bundle b = new Bundle();
								b.putSerializable("chat", chat);
								chatIntent.putExtras(b);
								startActivity(chatIntent);
								overridePendingTransition(android.R.anim.fade_in, R.anim.push_up_out);
							} else {
								Toast.makeText(HisHomePage_Activity.this,
										"sorryy!", Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (Exception e) {
			// Only exceptions thrown while starting the lookup land here; errors inside the
			// callback are not caught by this block.
			ProgressDialogUtil.dismissProgress();
		}
	}

	/**
	 * Posts userName as a query parameter and parses the reply with Gson. Status 200 shows the
	 * page, fills it and chains getSettings; any other status hides the page, shows a toast and
	 * finishes. A null body shows a toast but keeps the page open, and a transport failure shows a
	 * toast with the library's message.
	 */
	public void getUserProfile(final String userName) {
		ProgressDialogUtil.showProgress(HisHomePage_Activity.this, "正在加载请稍后...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userName", userName);
		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getUserProfile(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							user = gson.fromJson(result,
									GetUserDetailResponse.class);
							if (user.status.errorCode == 200) {
								his_pager_lin.setVisibility(View.VISIBLE);
								updateUI(user.body.item);
								// The settings request starts only after a successful profile
								// load, so its own progress dialog follows the first one, which
								// has already closed.
								getSettings(userName);
							}else{
								his_pager_lin.setVisibility(View.GONE);
								Toast.makeText(HisHomePage_Activity.this, "用户不存在",
										Toast.LENGTH_SHORT).show();	
								finish();
							}
						} else {
							Toast.makeText(HisHomePage_Activity.this, "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(HisHomePage_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same request shape as getUserProfile, against the settings endpoint; on status 200 the four
	 * flags are stored for onClick and applied to row visibility.
	 */
	public void getSettings(final String userName) {
		ProgressDialogUtil.showProgress(HisHomePage_Activity.this, "加载中请稍后...");

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userName", userName);

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				WebInterface.getSettings(), params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;

						LogUtil.i("getSettings==json==", result);
						if (result != null) {
							Gson gson = new Gson();
							GetSettingsResponse gsr = gson.fromJson(result,
									GetSettingsResponse.class);
							
							// Example: shareAll true, shareDiscussions false, shareGrades true and
							// shareFavorites false show the list with only Thumb_up_lin of the
							// three rows. With shareAll false, the list is hidden and no_jilu_lin
							// is shown whatever the other flags are.
							if (gsr.status.errorCode == 200) {
								shareAll = gsr.body.item.shareAll;
								shareDiscussions = gsr.body.item.shareDiscussions;
								shareGrades = gsr.body.item.shareGrades;
								shareFavorites = gsr.body.item.shareFavorites;
								if (gsr.body.item.shareAll) {
									other_foot_have
											.setVisibility(View.VISIBLE);
									no_jilu_lin.setVisibility(View.GONE);
									if (gsr.body.item.shareDiscussions) {
										discussion_lin
												.setVisibility(View.VISIBLE);
									} else {

										discussion_lin.setVisibility(View.GONE);
									}
									if (gsr.body.item.shareGrades) {
										Thumb_up_lin
												.setVisibility(View.VISIBLE);
									} else {

										Thumb_up_lin.setVisibility(View.GONE);
									}
									if (gsr.body.item.shareFavorites) {
										enshrine_lin
												.setVisibility(View.VISIBLE);
									} else {
										enshrine_lin.setVisibility(View.GONE);
									}
									
								} else {
									other_foot_have.setVisibility(View.GONE);
									no_jilu_lin.setVisibility(View.VISIBLE);

								}
								
							}else{
								// A non-200 status is handed to ErrorCodeUtil with request code
								// 8888, and all four flags stay false.
								ErrorCodeUtil.getErrorCode(HisHomePage_Activity.this, gsr.status.errorCode, 8888);
							}
						} else {
							Toast.makeText(HisHomePage_Activity.this, "请检查你的网络！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						// Only the library's failure message is shown; the rows keep their layout
						// visibility.
						Toast.makeText(HisHomePage_Activity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, whatever the request code was, and every other result
		// is ignored.
		switch (resultCode) {
		case 8888:
			currentUserName = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("userName", "");
			// toChat shows no dialog of its own, so this retry runs without the progress dialog
			// that onClick shows.
			toChat();
			break;

		default:
			break;
		}
	}

}
