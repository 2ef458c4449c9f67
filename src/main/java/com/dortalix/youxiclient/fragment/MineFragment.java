/*
 * Shows the user's personal center: name, signature, gender icon, avatar and cover picture come
 * from the "userinfo" preferences, and a login prompt is shown instead when their "isDelete" flag
 * is missing or true. onClick routes taps; most of them check DataUtil.islogin and then either
 * open a screen or call getUserDetail, whose server answer opens the target screen, sends the user
 * to LoginActivity under a request code, or reports the error. onActivityResult continues those
 * flows: result code 8888 repeats the step named by the request code, and camera, gallery and crop
 * results are read from imageUri, Base64-encoded and posted by updateAvatarPicture. The static sp,
 * context and cover view are shared with the static imageInterface callback.
 */
package com.dortalix.youxiclient.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;
import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.LoginActivity;
import com.pellevel.youxiclient.activity.MyAccountActivity;
import com.pellevel.youxiclient.activity.MyFootmark_Activity;
import com.pellevel.youxiclient.activity.MyInformation_Activity;
import com.pellevel.youxiclient.activity.MyPicture_Activity;
import com.pellevel.youxiclient.activity.SginName_Activity;
import com.pellevel.youxiclient.activity.UpdateCoverPicture_Activity;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.MeadUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.SharedPreferencesData;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * 个人中心
 */
@SuppressLint("ValidFragment")
public class MineFragment extends Fragment implements View.OnClickListener {
	public ImageView header_back_image;
	public TextView headr_title;
	/**
	 * 用户性别
	 */
	public int gender;
	public int g;
	private PopupWindow popupWindow;
	private View root;
	private FrameLayout popu_bg;
	public Button back_btn, login_btn;
	private LinearLayout islogin_lin, un_login;

	public TextView user_info, user_info_conet;

	/**
	 * Static so the static imageInterface callback can reach it; it is reassigned by each
	 * initView, so it holds the cover view of the latest inflated layout.
	 */
	private static RelativeLayout fragment_my_center_to;

	public CircularImageView fragment_my_center_userimage;
	public int width, height;
	private static final int TAKE_PIC = 292;
	private static final int SELECT_PIC = 291;
	private static final int CROP_PIC = 293;
	/**
	 * Static and reassigned on every updateUI call; onClick, onActivityResult, both HTTP callbacks
	 * and imageInterface all read whichever instance was stored last.
	 */
	private static SharedPreferences sp;
	/**
	 * Passed as the request code when MyPicture_Activity is opened, while onActivityResult
	 * compares it against the result code to decide whether to reload the cover.
	 */
	private static final int UpdateCoverPicture = 293;
	/**
	 * Set only on the first inflate, and used by imageInterface, which has no fragment instance to
	 * call getActivity on.
	 */
	static Context context;
	private static final int isUserImage = 295;// 更换头像
	private static final int isgxqm = 305;// 更新个性签名
	private static final int isminezh = 294;// 账户管理
	private static final int isFoot = 297;// 足迹
	private static final int isminezl = 304;// 资料
	private static final int minezl_go = 306;// 资料
	private FrameLayout header_count_image;
	/**
	 * Keeps the last encoded avatar so it can be sent again when LoginActivity returns 8888 for
	 * request code isUserImage.
	 */
	private String Bitmap2StrByBase64Data;
	AppBaryx appBar;
	public TextView badgeCount_tv;
	public TextView fragment_my_center_zhanghu, fragment_my_center_ziliao,
			fragment_my_center_zouji;
	/**
	 * 用户是否修改头像标志
	 */
	public int isUser_flag = 0;

	/**
	 * One fixed file shared by the camera output, the gallery and crop output, the upload decode,
	 * the avatar preview and the IM photo path, so each new capture or pick overwrites the
	 * previous one.
	 */
	private Uri imageUri = Uri.fromFile(new File(Environment
			.getExternalStorageDirectory(), "test.png"));// 设置拍照后图片的存放路径

	/**
	 * Inflates and binds the layout only once and reuses root on later calls, so fields and
	 * listeners survive view re-creation; updateUI runs on every call to show the current login
	 * state.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_my_center, null);
			initView();
			context = getActivity();
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before it is returned for attachment again.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		updateUI();
		return root;
	}

	/**
	 * Caches the screen width for the popup width, takes the header views from AppBaryx, and
	 * registers this fragment as the listener of every tappable view so onClick can dispatch on
	 * the view id.
	 */
	public void initView() {
		Display display = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		width = display.getWidth();
		height = display.getHeight();
		appBar = (AppBaryx) root.findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("我的");
		header_count_image = appBar.getHeader_count_image();
		header_count_image.setVisibility(View.VISIBLE);
		badgeCount_tv = appBar.getBadgeCount_tv();

		un_login = (LinearLayout) root.findViewById(R.id.un_login);
		islogin_lin = (LinearLayout) root.findViewById(R.id.islogin_lin);
		login_btn = (Button) root.findViewById(R.id.login_btn);
		back_btn = (Button) root.findViewById(R.id.back_btn);
		user_info = (TextView) root.findViewById(R.id.user_info);
		user_info_conet = (TextView) root.findViewById(R.id.user_info_conet);
		fragment_my_center_to = (RelativeLayout) root
				.findViewById(R.id.fragment_my_center_to);
		fragment_my_center_ziliao = (TextView) root
				.findViewById(R.id.fragment_my_center_ziliao);
		fragment_my_center_zhanghu = (TextView) root
				.findViewById(R.id.fragment_my_center_zhanghu);
		fragment_my_center_zouji = (TextView) root
				.findViewById(R.id.fragment_my_center_zouji);

		fragment_my_center_userimage = (CircularImageView) root.findViewById(R.id.fragment_my_center_userimage);
		popu_bg = (FrameLayout) root.findViewById(R.id.popu_bg);
		fragment_my_center_zhanghu.setOnClickListener(this);
		user_info.setOnClickListener(this);
		user_info_conet.setOnClickListener(this);
		fragment_my_center_ziliao.setOnClickListener(this);
		fragment_my_center_zouji.setOnClickListener(this);
		fragment_my_center_userimage.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		fragment_my_center_to.setOnClickListener(this);
	}

	/**
	 * Reads the preferences again on each call; because "isDelete" defaults to true, a missing
	 * key, such as after sign-out clears the file, counts as logged out.
	 */
	public void updateUI() {
		sp = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		if (sp != null && !sp.getBoolean("isDelete", true)) {
			// 已经登录
			un_login.setVisibility(View.GONE);
			islogin_lin.setVisibility(View.VISIBLE);
			header_count_image.setVisibility(View.VISIBLE);
			user_info.setText(sp.getString("userName", ""));
			user_info_conet.setText(sp.getString("prsonalSignature", ""));
			String savatarUrl = sp.getString("savatarUrl", null);
			// With no stored avatar URL nothing is loaded and the view keeps its current image; a
			// failed load shows friend_default.
			if (savatarUrl != null) {
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getActivity().getResources()
								.getDrawable(R.drawable.friend_default));
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath())
						.display(fragment_my_center_userimage, savatarUrl);
			}
			if (sp.getString("coverPictureUrl", "") != null) {
				// The cover URL is loaded into the RelativeLayout itself, with mybg1 shown if
				// loading fails.
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getActivity().getResources()
								.getDrawable(R.drawable.mybg1));
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath())
						.display(fragment_my_center_to,
								sp.getString("coverPictureUrl", ""));
			}

			// Stored 0 and 1 both give gender 1 with the male icon, 2 gives gender 2 with the
			// female icon, and any other value leaves both the field and the icon unchanged.
			switch (sp.getInt("gender", 0)) {
			case 0:
				gender = 1;
				Drawable draa = getResources()
						.getDrawable(R.drawable.icon_male1);
				// setCompoundDrawables uses the drawable's own bounds, so they are set to its
				// minimum size first or the icon would not show.
				draa.setBounds(0, 0, draa.getMinimumWidth(),
						draa.getMinimumHeight());
				user_info.setCompoundDrawables(null, null, draa, null);
				break;
			case 1:
				gender = 1;
				Drawable dra2 = getResources()
						.getDrawable(R.drawable.icon_male1);
				dra2.setBounds(0, 0, dra2.getMinimumWidth(),
						dra2.getMinimumHeight());
				user_info.setCompoundDrawables(null, null, dra2, null);
				break;
			case 2:
				gender = 2;
				Drawable dra = getResources().getDrawable(
						R.drawable.icon_female1);
				dra.setBounds(0, 0, dra.getMinimumWidth(),
						dra.getMinimumHeight());
				user_info.setCompoundDrawables(null, null, dra, null);
				break;
			}
		} else {
			overdueLogin();
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except sign-out and login first checks DataUtil.islogin and falls back to
		// the login prompt via overdueLogin.
		switch (v.getId()) {
		case R.id.fragment_my_center_to:
			if (DataUtil.islogin(getActivity())) {
				Intent in1 = new Intent(getActivity(),
						MyPicture_Activity.class);
				// The result of MyPicture_Activity is matched in onActivityResult by its result
				// code, not by this request code.
				startActivityForResult(in1, UpdateCoverPicture);
				getActivity().overridePendingTransition(R.anim.push_up_in,
						android.R.anim.fade_out);
			} else {
				overdueLogin();
			}
			break;
		case R.id.fragment_my_center_userimage:
			if (DataUtil.islogin(getActivity())) {
				isUser_flag = 0;
				showPopupWindow(fragment_my_center_userimage);
			} else {
				overdueLogin();
			}
			break;
		case R.id.user_info_conet:
			if (DataUtil.islogin(getActivity())) {
				Intent intent = new Intent(getActivity(),
						SginName_Activity.class);
				// SginName_Activity is given the current signature; a result code of 8000 with a
				// "signvalue" extra updates the text in onActivityResult.
				intent.putExtra("prsonalSignature",
						sp.getString("prsonalSignature", ""));
				startActivityForResult(intent, isgxqm);
			} else {
				overdueLogin();
			}
			break;
		case R.id.fragment_my_center_ziliao:
			if (DataUtil.islogin(getActivity())) {
				// The profile is not opened directly: getUserDetail first checks the session with
				// the server, and the flag picks the screen to open.
				getUserDetail(minezl_go);
			} else {
				overdueLogin();
			}
			break;
		case R.id.fragment_my_center_zhanghu:
			if (DataUtil.islogin(getActivity())) {
				getUserDetail(isminezh);
			} else {
				overdueLogin();
			}
			break;
		case R.id.fragment_my_center_zouji:
			if (DataUtil.islogin(getActivity())) {
				getUserDetail(isFoot);
			} else {
				overdueLogin();
			}
			break;
		case R.id.back_btn:
			// Sign-out clears every stored key, so the next updateUI shows the logged-out layout;
			// the token header is set to null, and the badge and IM flag are reset.
			SharedPreferences sp2 = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			sp2.edit().clear().commit();
			SharedPreferencesData.detleAddress();
			HttpUtils.getHttpUtils().addhead("USER-TOKEN", null);
			un_login.setVisibility(View.VISIBLE);
			islogin_lin.setVisibility(View.GONE);
			header_count_image.setVisibility(View.GONE);
			Login_IM_Util.badgeCount = 0;
			DataUtil.isLogin_IM = false;
			// The IM logout is called only while the IM client is online and has a client id.
			if (IMManager.getInstance(getActivity()).getAnIM().isOnline() &&
					IMManager.getInstance(getActivity()).getCurrentClientId() != null) {
				UserManager.getInstance(getActivity()).logout();
			}
			break;
		case R.id.login_btn:
			Intent ii = new Intent(getActivity(), LoginActivity.class);
			// Uses request code isminezl, so a login that returns 8888 leads to updateUI and shows
			// the new user's data.
			startActivityForResult(ii, isminezl);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case UpdateCoverPicture:
			if (sp != null && !sp.getBoolean("isDelete", true)
					&& sp.getString("coverPictureUrl", "") != null) {
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(getActivity().getResources()
								.getDrawable(R.drawable.friend_default));
				BitmapUtils.getBitmapUtils(getActivity(),
						DirUtils.getCachePath().getPath())
						.display(fragment_my_center_to,
								sp.getString("coverPictureUrl", ""));
			}
			break;
		}

		switch (resultCode) {
		// 8888 repeats whatever was waiting on login: isminezh opens the account screen, isminezl
		// refreshes the view, isUserImage uploads the kept avatar data again, and minezl_go opens
		// the profile editor.
		case 8888:
			switch (requestCode) {
			case isminezh:
				Intent ii = new Intent(getActivity(), MyAccountActivity.class);
				startActivity(ii);
				break;
			case isminezl:
				updateUI();
				break;
			case isUserImage:
				updateAvatarPicture(Bitmap2StrByBase64Data);
				break;
			case isFoot:
				Intent iii = new Intent(getActivity(), MyFootmark_Activity.class);
				iii.putExtra("userName", sp.getString("userName", ""));
				startActivity(iii);
				break;
			case minezl_go:
				Intent i = new Intent(getActivity(),
						MyInformation_Activity.class);
				startActivityForResult(i, isminezl);
				break;
			}
			break;
		case 8000:
			// Assumes the returned intent is non-null whenever the result code is 8000.
			user_info_conet.setText(data.getStringExtra("signvalue"));// 取值回传回来的值
			break;
		}

		switch (requestCode) {
		case TAKE_PIC:
			if (resultCode == getActivity().RESULT_OK) {
				// The camera wrote its photo to imageUri; the crop reads and writes that same file
				// at 120 by 120 and comes back as CROP_PIC.
				cropImageUri(imageUri, 120, 120, CROP_PIC);
			}
			break;
		case SELECT_PIC:
			if (resultCode == getActivity().RESULT_OK) {
				try {
					// The picker was asked to write its crop to imageUri through EXTRA_OUTPUT, so
					// the image is read back from that file rather than from the returned intent.
					// One that ignores it returns the picked image's URI instead, and the picture
					// is written to imageUri first, where the upload and the preview read it.
					// Any failure to open or decode it is only printed.
					MeadUtil.copyPicked(getActivity(), data, imageUri);
					Bitmap bitmap = BitmapFactory.decodeStream(getActivity()
							.getContentResolver().openInputStream(imageUri));
					Bitmap2StrByBase64Data = Bitmap2StrByBase64(bitmap);// 用户修改头像图片返回base64字符串
					isupdateAvatarPicture(Bitmap2StrByBase64Data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CROP_PIC:
			if (resultCode == getActivity().RESULT_OK) {
				try {
					// The cropped image is read from imageUri because the crop was asked not to
					// return data in the intent.
					Bitmap bitmap = BitmapFactory.decodeStream(getActivity()
							.getContentResolver().openInputStream(imageUri));
					Bitmap2StrByBase64Data = Bitmap2StrByBase64(bitmap);
					isupdateAvatarPicture(Bitmap2StrByBase64Data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	public String getpath(Uri uri) {
		return MeadUtil.getPath(getActivity(), uri);
	}

	/**
	 * Description:对图片进行裁剪
	 * 
	 */
	private void cropImageUri(Uri imageUri, int outputX, int outputY,
			int requestCode) {
		// Builds a square crop request: aspect 1:1, output outputX by outputY as JPEG, written to
		// EXTRA_OUTPUT and not returned as data; the caller's request code decides how the result
		// is handled.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/** 拍摄照片 */
	private void cropFromTake() {
		// The full-size photo is written to imageUri, and the TAKE_PIC result then starts the
		// crop.
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PIC);
	}

	/** 从图库选一张 */
	private void cropFromGallery() {
		// Asks the gallery picker to crop as well, to 120 by 120 PNG in imageUri, so one
		// SELECT_PIC result covers both picking and cropping.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, SELECT_PIC);
	}

	/**
	 * When the user is not logged in, the upload waits for LoginActivity; its 8888 result under
	 * isUserImage sends Bitmap2StrByBase64Data, so the caller must store the string in that field
	 * first.
	 */
	public void isupdateAvatarPicture(String pictureData) {
		if (DataUtil.islogin(getActivity())) {
			updateAvatarPicture(pictureData);
		} else {
			Intent ii = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(ii, isUserImage);
		}
	}

	/**
	 * Posts the Base64 image as "pictureData" with a progress dialog that both callbacks dismiss.
	 * On code 200 the local file is shown and the server's new URL is saved; on 401 login is
	 * opened with isUserImage so the upload is repeated later; any other code goes to
	 * ErrorCodeUtil.
	 */
	public void updateAvatarPicture(String pictureData) {
		ProgressDialogUtil.showProgress(getActivity(), "正在更新请稍后...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("pictureData", pictureData);
		HttpUtils http = HttpUtils.getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				WebInterface.updateAvatarPicture(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) { // 说明连接数据成功

							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							// Assumes the parsed response has a non-null status; the 200 branch
							// also reads body.item.avatarPictureUrl.
							if (user.status.errorCode == 200) {
								try {
									// The preview is decoded from the local imageUri file rather
									// than downloaded from the URL the server returned.
									fragment_my_center_userimage
											.setImageBitmap(BitmapFactory.decodeStream(getActivity()
													.getContentResolver()
													.openInputStream(imageUri)));
									sp.edit().putString("savatarUrl",
											user.body.item.avatarPictureUrl)
											.commit();
									Login_IM_Util.updatePhoto(getActivity(), getpath(imageUri));
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							} else if (user.status.errorCode == 401) {
								Intent ii = new Intent(getActivity(),
										LoginActivity.class);
								startActivityForResult(ii, isUserImage);
							} else {
								ErrorCodeUtil.getErrorCode(getActivity(),
										user.status.errorCode, 8888);
							}

						} else {// 说明连接数据失败
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(getActivity(), "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Description:上传图片到服务器将图片转换成为base64格式
	 * 
	 * @param bit
	 * @return
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		// Compresses at JPEG quality 90 whatever format the bitmap came from, so the PNG crop from
		// the gallery is also sent as JPEG; Base64.DEFAULT breaks lines in the output.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Description:弹出窗口选择头像来源(拍照或本地选择)
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	protected void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_sex_select_window, null);
		// Reuses the gender selection layout: the title and the two rows are relabelled below, so
		// the male row takes a photo and the female row picks from the gallery.
		RelativeLayout sex_male_lin = (RelativeLayout) contentView
				.findViewById(R.id.sex_male_lin);
		RelativeLayout sex_female_lin = (RelativeLayout) contentView
				.findViewById(R.id.sex_female_lin);
		TextView sex_title = (TextView) contentView
				.findViewById(R.id.sex_title);
		TextView sex_female = (TextView) contentView
				.findViewById(R.id.sex_female);
		TextView sex_male = (TextView) contentView.findViewById(R.id.sex_man);
		TextView shezhi_cancel = (TextView) contentView
				.findViewById(R.id.shezhi_cancel);// 设置取消
		sex_title.setText("设置图像");
		sex_male.setText("拍照");
		sex_female.setText("本地选择");
		// Created focusable, so it takes input while shown; its width is then set to the screen
		// width cached in initView, and it is anchored at the bottom center of the window.
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// 设置外部可触摸
		popupWindow.setOutsideTouchable(true);
		// 设置可触摸
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.color.transparent));
		popupWindow.setWidth(width);
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// popu_bg is a backdrop shown with the popup; every button hides it, and the dismiss
		// listener hides it also when the popup is closed by an outside touch.
		popu_bg.setVisibility(View.VISIBLE);
		shezhi_cancel.setVisibility(View.VISIBLE);
		sex_male_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
				cropFromTake();
			}
		});
		sex_female_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
				cropFromGallery();
			}
		});
		shezhi_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popu_bg.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Posts without parameters to check the session before opening a screen. For example, with
	 * flag isFoot a 200 reply opens the footmark screen straight away, while a 401 reply starts
	 * LoginActivity with request isFoot, and its 8888 result opens the same screen from
	 * onActivityResult.
	 */
	public void getUserDetail(final int flag) {
		ProgressDialogUtil.showProgress(getActivity(), "正在授权请稍后...");
		HttpUtils http = HttpUtils.getHttpUtils();
		http.send(HttpRequest.HttpMethod.POST, WebInterface.getUserDetail(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						if (result != null) { // 说明连接数据成功
							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							if (user.status.errorCode == 200) {
								switch (flag) {
								case isminezh:
									Intent ii = new Intent(getActivity(),
											MyAccountActivity.class);
									startActivity(ii);
									break;
								case isFoot:
									Intent iii = new Intent(getActivity(),
											MyFootmark_Activity.class);
									iii.putExtra("userName",
											sp.getString("userName", ""));
									startActivity(iii);
									break;
								case minezl_go:
									Intent i1 = new Intent(getActivity(),
											MyInformation_Activity.class);
									// Opened under request code isminezl so that a return with
									// 8888 refreshes the view through updateUI.
									startActivityForResult(i1, isminezl);
									break;
								}
							} else if (user.status.errorCode == 401) {
								Intent ii = new Intent(getActivity(),
										LoginActivity.class);
								// Reuses the flag as the request code so that onActivityResult
								// knows which screen to open after login.
								switch (flag) {
								case isminezh:
									startActivityForResult(ii, isminezh);
									break;
								case isFoot:
									startActivityForResult(ii, isFoot);
									break;
								case minezl_go:
									startActivityForResult(ii, minezl_go);
									break;
								}
							} else {
								// Codes other than 200 and 401 go to ErrorCodeUtil together with
								// the value 8888.
								ErrorCodeUtil.getErrorCode(getActivity(),
										user.status.errorCode, 8888);
							}
						} else {
							Toast.makeText(getActivity(), "连接数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(getActivity(), "无法连接数据" + msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onResume() {
		try {
			if (Login_IM_Util.badgeCount != 0) {
				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(String
						.valueOf(Login_IM_Util.badgeCount));
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			updateUI();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}
		// Hands this badge view to AppBaryx's static field so badge updates made elsewhere reach
		// the header on this screen.
		AppBaryx.badgeCount_tv = badgeCount_tv;
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (Login_IM_Util.badgeCount != 0) {
			badgeCount_tv.setVisibility(View.VISIBLE);
			badgeCount_tv.setText(String.valueOf(Login_IM_Util.badgeCount));
		} else {
			badgeCount_tv.setVisibility(View.GONE);
		}
		AppBaryx.badgeCount_tv = badgeCount_tv;
	}

	/**
	 * Only switches the layout to the login prompt; stored preferences and the request token stay
	 * as they are.
	 */
	public void overdueLogin() {// 重新登陆
		un_login.setVisibility(View.VISIBLE);
		header_count_image.setVisibility(View.GONE);
		islogin_lin.setVisibility(View.GONE);
	}

	/**
	 * This is a static callback, so it uses the static sp, context and fragment_my_center_to. These are
	 * the ones set by the most recent onCreateView and updateUI, and the callback does nothing
	 * until updateUI has set sp.
	 */
	public static UpdateCoverPicture_Activity.ImageStateInterface imageInterface = new UpdateCoverPicture_Activity.ImageStateInterface() {
		@Override
		public void onImageSuccess() {
			// Same cover reload as the UpdateCoverPicture branch of onActivityResult, but through
			// the static context and cover view.
			if (sp != null && !sp.getBoolean("isDelete", true)
					&& sp.getString("coverPictureUrl", "") != null) {
				BitmapUtils.getBitmapUtils(context,
						DirUtils.getCachePath().getPath()).defaultDisplayConfig
						.setLoadFailedDrawable(context.getResources().getDrawable(
								R.drawable.friend_default));
				BitmapUtils.getBitmapUtils(context,
						DirUtils.getCachePath().getPath())
						.display(fragment_my_center_to,
								sp.getString("coverPictureUrl", ""));
			}
		}
	};
}
