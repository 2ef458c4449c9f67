/*
 * Shows and edits the signed-in user's profile: avatar, gender, signature, password, privacy
 * settings and shipping addresses. onCreate binds the views, then updateUi fills them from the
 * "userinfo" SharedPreferences held in sp. Each profile row first checks DataUtil.islogin and
 * either opens a child screen or closes this one. A single bottom PopupWindow layout serves two
 * choices, a gender pick (flag 1) or an avatar source (flag 2), and its taps lead to HTTP
 * requests, camera, crop and gallery intents. Every avatar path shares one image file, imageUri.
 * Results come back through onActivityResult, which checks the result code first and the request
 * code second.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.MeadUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * Listens for clicks on its own rows and returns result 8888 to its caller on every exit it starts
 * itself: back arrow, back key and a 401 reply.
 */
public class MyInformation_Activity extends BaseActivity implements
		OnClickListener {
	private AppBaryx appBar;
	public TextView headr_title;
	public TextView right_to_image;
	public ImageView header_back_image;
	/**
	 * Holds only the most recently shown popup; each showPopupWindow_sex call replaces it, and the
	 * row listeners dismiss whatever this field holds when they run.
	 */
	private PopupWindow popupWindow;
	/**
	 * These three request codes are read only by the second switch in onActivityResult, so they
	 * must not clash with the 8000 and 8888 values the first switch tests as result codes.
	 */
	private static final int SELECT_PIC = 291;
	private static final int TAKE_PIC = 292;
	private static final int CROP_PIC = 293;
	/**
	 * One fixed file on external storage serves as camera output, crop input and output, and
	 * gallery output, and is decoded again after a successful upload, so each step overwrites the
	 * one before.
	 */
	private Uri imageUri = Uri.fromFile(new File(Environment
			.getExternalStorageDirectory(), "test.png"));
	public CircularImageView fragment_my_center_userimage;
	public TextView fragment_my_sex, fragment_my_sign, fragment_my_pass,
			fragment_my_set;

	private FrameLayout popu_bg; // 弹出层的背景
	private RelativeLayout layout_my_pass;
	private FrameLayout header_count_image;

	public TextView receiveAddressManger_tv;
	/**
	 * Kept after encoding so the LOGIN_FOR_AVATAR branch can upload the same picture once a login
	 * screen returns 8888.
	 */
	private String pictureData;
	/**
	 * Screen size in pixels from the default display; only width is used, to stretch the popup
	 * across the screen.
	 */
	public int width;
	public int height;
	public String path;
	private SharedPreferences sp;
	/**
	 * Request codes for LoginActivity; the code tells onActivityResult which pending upload to
	 * resend after a login.
	 */
	static final int LOGIN_FOR_AVATAR = 17;
	static final int LOGIN_FOR_GENDER = 18;
	/**
	 * Current gender as the popup marks it: 1 for male, 2 for female. A stored 0 is also shown as
	 * male and becomes 1.
	 */
	private int gender;
	/**
	 * Gender chosen in the popup, kept so a LOGIN_FOR_GENDER result can resend the same value.
	 */
	private int pendingGender;

	public TextView badgeCount_tv;// 未读消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_information);
		// initView has to run first, because updateUi writes into the views it binds.
		initView();
		updateUi();
	}

	public void initView() {
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		appBar = (AppBaryx) findViewById(R.id.footbar);
		headr_title = appBar.getHeader_titletv();
		headr_title.setText("我的资料");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		badgeCount_tv = appBar.getBadgeCount_tv();
		// The header's back and badge icons are made visible here, so their starting state depends
		// on this screen rather than on the shared bar.
		header_count_image.setVisibility(View.VISIBLE);
		header_back_image.setVisibility(View.VISIBLE);
		layout_my_pass = (RelativeLayout) findViewById(R.id.layout_my_pass);
		receiveAddressManger_tv = (TextView) findViewById(R.id.receiveAddressManger_tv);
		right_to_image = (TextView) findViewById(R.id.right_to_image);
		fragment_my_sex = (TextView) findViewById(R.id.fragment_my_sex);
		fragment_my_sign = (TextView) findViewById(R.id.fragment_my_sign);
		fragment_my_pass = (TextView) findViewById(R.id.fragment_my_pass);
		fragment_my_set = (TextView) findViewById(R.id.fragment_my_set);
		fragment_my_center_userimage = (CircularImageView) findViewById(R.id.fragment_my_center_userimage);
		popu_bg = (FrameLayout) findViewById(R.id.popu_bg);
		header_back_image.setOnClickListener(this);
		fragment_my_center_userimage.setOnClickListener(this);
		fragment_my_sex.setOnClickListener(this);
		fragment_my_sign.setOnClickListener(this);
		fragment_my_pass.setOnClickListener(this);
		fragment_my_set.setOnClickListener(this);
		receiveAddressManger_tv.setOnClickListener(this);
	}

	public void updateUi() {
		// sp is assigned only here, and onClick and the popup listeners read from it, so updateUi
		// must run before any click is handled.
		sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		if (sp != null) {
			// The password row appears only when authType is 1; any other value, including the
			// default 0 for a missing key, hides it.
			if (sp.getInt("authType", 0) == 1) {
				layout_my_pass.setVisibility(View.VISIBLE);
			} else {
				layout_my_pass.setVisibility(View.GONE);
			}
			fragment_my_sign.setText(sp.getString("prsonalSignature", ""));
			String savatarUrl = sp.getString("savatarUrl", null);
			// With no cached URL the avatar view keeps its layout default; otherwise the image is
			// loaded into the cache path from DirUtils.
			if (savatarUrl != null) {
				BitmapUtils
						.getBitmapUtils(this,
								DirUtils.getCachePath().getPath()).display(
								fragment_my_center_userimage, savatarUrl);
			}
			// Stored 0 and 1 both show Male and set gender to 1, and 2 shows Female. Any other
			// value leaves the text and the gender field unchanged.
			switch (sp.getInt("gender", 0)) {
			case 0:
				gender = 1;
				fragment_my_sex.setText("Male");
				Drawable drawable = getResources().getDrawable(
						R.drawable.icon_male);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				fragment_my_sex.setCompoundDrawables(drawable, null, null, null);
				break;
			case 1:
				gender = 1;
				fragment_my_sex.setText("Male");
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.icon_male);
				drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
						drawable1.getMinimumHeight());
				fragment_my_sex.setCompoundDrawables(drawable1, null, null,
						null);
				break;
			case 2:
				gender = 2;
				Drawable drawable2 = getResources().getDrawable(
						R.drawable.icon_female);
				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
						drawable2.getMinimumHeight());
				fragment_my_sex.setCompoundDrawables(drawable2, null, null,
						null);
				fragment_my_sex.setText("Female");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			Intent intent = new Intent();
			// Result 8888 goes to the caller on the back arrow, the same value the back key and a
			// 401 response send.
			setResult(8888,intent);
			finish();
			break;
		case R.id.fragment_my_center_userimage:
			// 自定义头像
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				// Flag 2 turns the shared popup into the avatar-source chooser: its male row
				// starts the camera and its female row starts the gallery.
				showPopupWindow_sex(v, 2);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			break;
		case R.id.fragment_my_sex:
			// 设置性别
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				// Flag 1 shows the popup as a gender picker with the current gender marked.
				showPopupWindow_sex(v, 1);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			break;
		case R.id.fragment_my_sign:
			// 个人签名
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				Intent signIntent = new Intent(this, SginName_Activity.class);
				// The current signature is passed in so the editor starts from it; the edited text
				// comes back under result code 8000 as "signvalue".
				signIntent.putExtra("prsonalSignature",
						sp.getString("prsonalSignature", ""));
				startActivityForResult(signIntent, 8000);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			break;
		case R.id.fragment_my_pass:
			// 修改密码
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				Intent passwordIntent = new Intent(this, UpdatePass_Activity.class);
				startActivityForResult(passwordIntent, 9000);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			break;
		case R.id.fragment_my_set:
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				// 设置
				Intent privacyIntent = new Intent(this,
						PrivacySetting_Activity.class);
				privacyIntent.putExtra("userName", sp.getString("userName", ""));
				startActivity(privacyIntent);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			break;

		case R.id.receiveAddressManger_tv:
			if (DataUtil.islogin(MyInformation_Activity.this)) {
				// 收件地址管理
				Intent addressIntent = new Intent(this,
						Shipping_address_Manger_Activity.class);
				// The address screen receives comingFlag 1.
				addressIntent.putExtra("comingFlag", 1);
				startActivity(addressIntent);
			} else {
				Toast.makeText(MyInformation_Activity.this, "亲！您登录过期了，去登陆吧！", Toast.LENGTH_SHORT)
						.show();
				finish();
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 个性签名数据回传
		switch (resultCode) {
		case 8000:
			fragment_my_sign.setText(data.getStringExtra("signvalue"));
			break;
		case 8888:
			switch (requestCode) {
			case LOGIN_FOR_AVATAR:
				updateAvatarPicture(pictureData);
				break;
			case LOGIN_FOR_GENDER:
				// Gender is resent from pendingGender, while birthday, signature and phone are
				// read again from sp, so only the gender changes.
				updateUserProfile(pendingGender + "" , sp.getString("brithday", ""),
						sp.getString("prsonalSignature", ""),
						sp.getString("phone", ""));
				break;
			}
			break;
		}

		// 头像数据回传，处理用户头像
		switch (requestCode) {
		// The gallery pick writes its result into imageUri through EXTRA_OUTPUT, so the image is
		// read back from that file rather than from the returned Intent. One that ignores it
		// returns the picked image's URI instead, and the picture is written to imageUri first.
		case SELECT_PIC:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Runs only on RESULT_OK; any exception while copying, decoding or encoding is
					// printed and the avatar stays as it was.
					MeadUtil.copyPicked(this, data, imageUri);
					// The picture is decoded from imageUri, not from data, so that file must hold
					// the new image before this line runs.
					Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
					pictureData = bitmapToBase64(bitmap);
					// Logged in: upload at once. Otherwise LoginActivity opens, and its 8888
					// result brings control back to the LOGIN_FOR_AVATAR branch with pictureData
					// already set.
					if (DataUtil.islogin(MyInformation_Activity.this)) {
						updateAvatarPicture(pictureData);
					} else {
						Intent loginIntent = new Intent(this, LoginActivity.class);
						startActivityForResult(loginIntent, LOGIN_FOR_AVATAR);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		case TAKE_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// The camera photo in imageUri is cropped to 120 by 120, and the crop writes back
				// into the same file, so the camera and gallery paths both end up reading
				// imageUri.
				cropImageUri(imageUri, 120, 120, CROP_PIC);
			}
			break;
		case CROP_PIC:
			if (resultCode == Activity.RESULT_OK) {
				try {
					// Same decode, encode and upload or login steps as the gallery branch, now
					// reading the cropped file.
					Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
					pictureData = bitmapToBase64(bitmap);
					if (DataUtil.islogin(MyInformation_Activity.this)) {
						updateAvatarPicture(pictureData);
					} else {
						Intent loginIntent = new Intent(this, LoginActivity.class);
						startActivityForResult(loginIntent, LOGIN_FOR_AVATAR);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	public String getpath(Uri uri) {
		// Hands the URI to MeadUtil.getPath; no other method in this class calls it.
		return MeadUtil.getPath(this, uri);
	}

	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Sends the crop action with a 1:1 aspect ratio and scaling, and names the given URI as
		// both input and output, so the cropped image replaces the original file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap
		// in the result Intent, which is why onActivityResult reads imageUri.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	private void cropFromTake() {
		Intent intent = new Intent();
		// The camera writes its full image into imageUri; TAKE_PIC then sends that file on to
		// cropping.
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PIC);
	}

	private void cropFromGallery() {
		// Requests a square 120 by 120 PNG through the same crop extras, written to imageUri, and
		// returns under SELECT_PIC.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SELECT_PIC);
	}

	/**
	 * Bitmap转换为Base64字符串
	 * 
	 * @param bit
	 */

	public String bitmapToBase64(Bitmap bit) {
		// Re-encodes as JPEG at quality 90 whatever format the file had. Base64.DEFAULT turns each
		// 3 bytes into 4 characters and adds a line break every 76 characters, so a 30,000 byte
		// JPEG becomes about 40,000 characters plus roughly 527 newlines.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 90, bos);

		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 更新用户头像
	 * 
	 */
	public void updateAvatarPicture(String pictureData) {
		// The progress dialog is dismissed in both onSuccess and onFailure, so every finished
		// request closes it.
		ProgressDialogUtil.showProgress(this, "正在更新请稍后...");
		RequestParams params = new RequestParams();
		// The image goes in the POST body, while updateUserProfile sends its fields as query
		// parameters.
		params.addBodyParameter("pictureData", pictureData);
		HttpUtils httpUtils = HttpUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				WebInterface.updateAvatarPicture(), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ProgressDialogUtil.dismissProgress();
						String result = responseInfo.result;
						// A null body shows a connection toast; otherwise the JSON is parsed into
						// GetUserDetailResponse and its status code picks the branch.
						if (result != null) {
							Log.i("json的值", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result,
									GetUserDetailResponse.class);
							// 200: 成功, 401: authToken失效
							if (user.status.errorCode == 200) {
								// On success the avatar view shows imageUri decoded again, not an
								// image downloaded from the server, and sp keeps the returned
								// avatarPictureUrl so updateUi can load it on a later visit.
								try {
									fragment_my_center_userimage
											.setImageBitmap(BitmapFactory
													.decodeStream(getContentResolver()
															.openInputStream(
																	imageUri)));
									sp.edit()
											.putString("savatarUrl",
													user.body.item.avatarPictureUrl)
											.commit();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							} else if(user.status.errorCode == 401){
								// 401 closes the screen with result 8888, as the back actions do.
								Intent intent= new Intent();
								setResult(8888,intent);
								finish();
							}else {
								// Any code other than 200 or 401 is passed to ErrorCodeUtil along
								// with 8888.
								ErrorCodeUtil.getErrorCode(MyInformation_Activity.this, user.status.errorCode,8888);
							}
						} else {
							Toast.makeText(MyInformation_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures close the dialog and show the library's message in a
						// toast; no state changes.
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(MyInformation_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 更新性别等
	 * 
	 */
	public void updateUserProfile(String _gender, String birthday,
			String prosonalSignature, String phone) {
		ProgressDialogUtil.showProgress(this, "正在更新请稍后...");
		RequestParams params = new RequestParams();
		// Every profile field is sent each time, so callers pass the stored birthday, signature
		// and phone to keep them unchanged while only gender changes.
		params.addQueryStringParameter("gender", _gender);
		params.addQueryStringParameter("birthday", birthday);
		params.addQueryStringParameter("prosonalSignature", prosonalSignature);
		params.addQueryStringParameter("phone", phone);
		HttpUtils httpUtils = HttpUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				WebInterface.updateUserProfile(), params,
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
							// 200: 成功, 401: authToken失效
							if (user.status.errorCode == 200) {
								// The label is redrawn from the gender the server returns, not
								// from the one sent. A reply of 0 shows Male, and sets gender to
								// 1, just as updateUi does.
								switch (user.body.item.gender) {
								case 0:
									gender = 1;
									fragment_my_sex.setText("Male");
									Drawable drawable = getResources()
											.getDrawable(R.drawable.icon_male);
									drawable.setBounds(0, 0,
											drawable.getMinimumWidth(),
											drawable.getMinimumHeight());
									fragment_my_sex.setCompoundDrawables(
											drawable, null, null, null);
									break;
								case 1:
									gender = 1;
									fragment_my_sex.setText("Male");
									Drawable drawable1 = getResources()
											.getDrawable(R.drawable.icon_male);
									drawable1.setBounds(0, 0,
											drawable1.getMinimumWidth(),
											drawable1.getMinimumHeight());
									fragment_my_sex.setCompoundDrawables(
											drawable1, null, null, null);
									break;
								case 2:
									gender = 2;
									fragment_my_sex.setText("Female");
									Drawable drawable2 = getResources()
											.getDrawable(R.drawable.icon_female);
									drawable2.setBounds(0, 0,
											drawable2.getMinimumWidth(),
											drawable2.getMinimumHeight());
									fragment_my_sex.setCompoundDrawables(
											drawable2, null, null, null);
									break;
								default:
									break;
								}
								// The server's value is written to sp, so the next updateUi shows
								// the same gender.
								sp.edit()
										.putInt("gender", user.body.item.gender)
										.commit();
								Toast.makeText(MyInformation_Activity.this,
										user.status.errorText, Toast.LENGTH_SHORT).show();
							} else if(user.status.errorCode == 401){
								Intent intent= new Intent();
								setResult(8888,intent);
								finish();
							}else {
								ErrorCodeUtil.getErrorCode(MyInformation_Activity.this, user.status.errorCode,8888);
							}
						} else {
							Toast.makeText(MyInformation_Activity.this,
									"连接数据失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						Toast.makeText(MyInformation_Activity.this,
								"无法连接数据" + msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 弹出性别设置窗口
	 * 
	 * @param v
	 */
	@SuppressLint("NewApi")
	protected void showPopupWindow_sex(View v, final int flag) {

		// One layout serves both popups: flag 1 keeps the gender labels and icons, and flag 2
		// renames the two rows as camera and gallery.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pop_sex_select_window, null);
		RelativeLayout sex_male_lin = (RelativeLayout) contentView
				.findViewById(R.id.sex_male_lin);
		RelativeLayout sex_female_lin = (RelativeLayout) contentView
				.findViewById(R.id.sex_female_lin);

		// 2设置窗口的标题
		TextView sex_title = (TextView) contentView
				.findViewById(R.id.sex_title);
		TextView sex_female = (TextView) contentView
				.findViewById(R.id.sex_female);
		TextView sex_male = (TextView) contentView.findViewById(R.id.sex_man);
		TextView shezhi_cancel = (TextView) contentView
				.findViewById(R.id.shezhi_cancel);
		final ImageView male_image_selected = (ImageView) contentView
				.findViewById(R.id.male_image_selected);
		final ImageView female_image_selected = (ImageView) contentView
				.findViewById(R.id.female_image_selected);
		switch (flag) {
		case 1:
			sex_title.setText("性别修改");
			sex_male.setText("Male");
			sex_female.setText("Female");
			Drawable drawable = getResources().getDrawable(R.drawable.icon_male);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			sex_male.setCompoundDrawables(drawable, null, null, null);
			Drawable drawable1 = getResources().getDrawable(
					R.drawable.icon_female);
			drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
					drawable1.getMinimumHeight());
			sex_female.setCompoundDrawables(drawable1, null, null, null);
			// The marker follows the gender field; a value other than 1 or 2 leaves both markers
			// as the layout sets them.
			switch (gender) {
			case 1:
				male_image_selected.setVisibility(View.VISIBLE);
				female_image_selected.setVisibility(View.GONE);
				break;
			case 2:
				male_image_selected.setVisibility(View.GONE);
				female_image_selected.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			break;
		case 2:
			sex_title.setText("设置图像");
			sex_male.setText("拍照");
			sex_female.setText("本地选择");
			break;
		}
		// 3.创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Focusable and outside-touchable with a transparent background, the popup closes on an
		// outside tap, and onDismiss then hides popu_bg.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true); // 设置popupwindow可点击
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));// 要为popWindow设置一个背景才有效
		// The popup is resized to the full display width, then placed at the bottom centre of the
		// window.
		popupWindow.setWidth(width);
		// 5在底部显示
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The dim background layer is shown with the popup. Every close path hides it, and so does
		// the dismiss listener below.
		popu_bg.setVisibility(View.VISIBLE);
		shezhi_cancel.setVisibility(View.VISIBLE);
		// 6.为popWindow的子控件设置点击事件
		sex_male_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is closed before acting, so a second tap cannot start another request.
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
				switch (flag) {
				case 1:
					// pendingGender is set before the request so a login retry can resend the same
					// choice.
					pendingGender = 1;
					updateUserProfile("1", sp.getString("brithday", ""),
							sp.getString("prsonalSignature", ""),
							sp.getString("phone", ""));
					break;
				case 2:
					// For flag 2 the markers only flag the row that was tapped, then the camera
					// opens.
					male_image_selected.setVisibility(View.VISIBLE);
					female_image_selected.setVisibility(View.GONE);
					cropFromTake();
					break;

				}
			}
		});

		// The second row mirrors the first: gender 2 for flag 1, or the gallery picker for flag 2.
		sex_female_lin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
				switch (flag) {
				case 1:
					pendingGender = 2;
					updateUserProfile("2", sp.getString("brithday", ""),
							sp.getString("prsonalSignature", ""),
							sp.getString("phone", ""));
					break;
				case 2:
					male_image_selected.setVisibility(View.GONE);
					female_image_selected.setVisibility(View.VISIBLE);
					cropFromGallery();
					break;

				}
			}
		});

		// Cancel only closes the popup and hides the background; nothing is sent.
		shezhi_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popu_bg.setVisibility(View.GONE);
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				popu_bg.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets result 8888 and finishes, and the event still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(8888,intent);
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		try {
			
			
			// The badge shows Login_IM_Util.badgeCount when it is not zero and hides otherwise.
			if (Login_IM_Util.badgeCount != 0) {

				badgeCount_tv.setVisibility(View.VISIBLE);
				badgeCount_tv.setText(Login_IM_Util.badgeCount + "");
			} else {
				badgeCount_tv.setVisibility(View.GONE);
			}
			// This screen's badge view is stored in the static AppBaryx.badgeCount_tv field,
			// replacing whatever view it held before.
			AppBaryx.badgeCount_tv = badgeCount_tv;
			// super.onResume runs inside the try, after the badge update, so an exception in the
			// badge code is logged and skipped along with it.
			super.onResume();
		} catch (Exception e) {
			LogUtil.e("TAG", "资讯onResume");
			e.printStackTrace();
		}

	}
}
