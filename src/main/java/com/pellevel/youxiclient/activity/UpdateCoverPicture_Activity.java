/*
 * Shows a full-screen pager of pictures and lets the user upload the one on screen as their cover
 * picture. onCreate reads the "flag" extra to build a list of image paths or URLs, and
 * setViewpagerImager turns each entry into a TouchImageView page. The page listener keeps
 * DataUtil.imageUri (flag 2) or imageview (flag 3) pointed at the visible page, and onClick reads
 * it when set is pressed. It then Base64-encodes that picture and posts it. On success the new
 * cover URL is stored in the "userinfo" preferences, a database row is written, the picking
 * screens are closed and MineFragment is notified. Tapping toggles the header and the set button.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.view.TouchImageView;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.MyImageViewPagerAdapter;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.GetHotCoverPictureListResponse;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.fragment.MineFragment;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.utils.DBOpenHelper;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.MeadUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.widget.AppBaryxSmall;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class UpdateCoverPicture_Activity extends Activity implements View.OnClickListener {

	AppBaryxSmall appBar;
	ImageView header_back_image;
	TextView header_titletv;
	FrameLayout header_count_image;
	Button set_btn;
	TextView header_conetnt;
	TouchImageView imageview;
	ViewPager viewpager;

	int UpdateCoverPicture_Success = 0X124;
	/**
	 * Image locations shown in the pager, one page for each entry and in the same order as
	 * viewList.
	 */
	List<String> list = new ArrayList<String>();
	/**
	 * Source of the images, read from the intent. It stays -1 when there is no "flag" extra; the
	 * list is then empty and no page tracking happens.
	 */
	int flag = -1;
	/**
	 * Zero-based index of the first page to show. It also feeds the "n/total" label.
	 */
	int sortbye;
	List<View> viewList = new ArrayList<View>();
	/**
	 * sharedprefence存值对象
	 */
	private SharedPreferences sp;

	/**
	 * Callback that the success path invokes through MineFragment.imageInterface after the cover
	 * has changed.
	 */
	public static interface ImageStateInterface {
		public void onImageSuccess();
	}


	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);

		// requestWindowFeature has to come before setContentView, otherwise Android throws when
		// the feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.update_cover_picture1);

		// initView has to run first because setViewpagerImager uses header_conetnt and viewpager.
		initView();
		if (getIntent().hasExtra("flag")) {
			flag = getIntent().getIntExtra("flag", 0);
			switch (flag) {
			case 1:
				list.clear();
				// Flag 1 shows the single picture already at DataUtil.imageUri, so onClick can
				// read that Uri directly.
				list.add(getpath(DataUtil.imageUri));
				break;
			case 2:
				list.clear();
				// The "listImage" extra replaces the field's list object. If the extra is missing,
				// list stays the cleared empty list.
				if ((List<String>) getIntent().getExtras().get("listImage") != null)
					list = (List<String>) getIntent().getExtras().get("listImage");
				sortbye = getIntent().getIntExtra("sortbye", 0);
				break;
			case 3:
				list.clear();
				// Flag 3 reads its start index from "sortOrder" rather than "sortbye", and keeps
				// only each cover's pictureUrl.
				sortbye = getIntent().getIntExtra("sortOrder", 0);
				if ((List<GetHotCoverPictureListResponse.CoverPicture>) getIntent().getExtras().get(
						"CoverPictureList") != null) {
					List<GetHotCoverPictureListResponse.CoverPicture> covers = (List<GetHotCoverPictureListResponse.CoverPicture>) getIntent()
							.getExtras().get("CoverPictureList");
					for (int i = 0; i < covers.size(); i++) {
						list.add(covers.get(i).pictureUrl);
					}
				}
				break;
			default:
				break;
			}
		}
		// Runs for every flag, including -1 with an empty list.
		setViewpagerImager(list);
	}

	public void initView() {
		appBar = (AppBaryxSmall) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("所有图片");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		set_btn = (Button) findViewById(R.id.set_btn);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setOnPageChangeListener(new GuidePageslister());
		header_back_image.setOnClickListener(this);
		set_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.push_up_out);
			break;
		case R.id.set_btn:
			Bitmap bitmap = null;
			try {
				if (flag == 3) {
					if (imageview != null && imageview.getDrawable() instanceof BitmapDrawable) {
						// Flag 3 has no local file, so the displayed bitmap is saved to storage,
						// which gives DataUtil.imageUri a path for the database insert after
						// success. Until the image has finished loading there is nothing to set.
						bitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();

						DataUtil.imageUri = saveCoverPicture(bitmap);
					} else {
						break;
					}
				} else {
					// For flags other than 3, DataUtil.imageUri already names the picture: the one
					// given for flag 1, or the current page for flag 2. A FileNotFoundException is
					// caught below and leaves pictureData unchanged.
					bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(DataUtil.imageUri));
				}

				if (bitmap != null)
					pictureData = bitmapToBase64(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// When not logged in, the login screen opens with request code 8888, and
			// onActivityResult sends the upload once login returns.
			if (DataUtil.islogin(this)) {
				updateCoverPicture();
			} else {
				Intent ii = new Intent(this, LoginActivity.class);// 页面跳转
				startActivityForResult(ii, 8888);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public String getpath(Uri fileUrl) {
		return MeadUtil.getPath(this, fileUrl);
	}

	@SuppressWarnings("deprecation")
	public String bitmapToBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// JPEG at quality 90. Base64.DEFAULT puts line breaks in the text every 76
		// characters.
		bit.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * Base64 JPEG of the chosen picture. onClick fills it and updateCoverPicture sends it,
	 * including the retry after login.
	 */
	String pictureData;

	/**
	 * 修改用户背景图片用Post
	 */
	public void updateCoverPicture() {
		// The progress dialog is dismissed in both callbacks, whatever the response.
		ProgressDialogUtil.showProgress(this, "正在更新请稍后...");

		RequestParams params = new RequestParams();
		// The picture is the only body field; no user id is sent, so the server must find the user
		// from the session.
		params.addBodyParameter("pictureData", pictureData);

		HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, WebInterface.updateCoverPicture(), params,
				new RequestCallBack<String>() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						if (result != null) {
							Log.i("updateCoverPicturejson的值==", result);
							Gson gson = new Gson();
							GetUserDetailResponse user = gson.fromJson(result, GetUserDetailResponse.class);
							// 200 means success. 401 reopens login with request 8888, and any
							// other code goes to ErrorCodeUtil with the same request code.
							if (user.status.errorCode == 200) {

								if (sp == null) {
									sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
								}
								// commit writes the new cover URL synchronously before the screens
								// close.
								sp.edit().putString("coverPictureUrl", user.body.item.coverPictureUrl).commit();
								// No row without a saved copy of the picture (saveCoverPicture failed).
								if (DataUtil.imageUri != null)
									DBOpenHelper.insertData(UpdateCoverPicture_Activity.this,
											user.body.item.userId + "", user.body.item.userName, getpath(DataUtil.imageUri));
								
								// This screen finishes first, then the two picking screens through
								// the application's activity list. Exceptions from that are caught
								// so the notification still runs.
								UpdateCoverPicture_Activity.this.finish();
								try {
									MyApplication.getInstance().finishActivity(Online_Select_Activity.class);
									MyApplication.getInstance().finishActivity(MyPicture_Activity.class);
								} catch (Exception e) {
									e.printStackTrace();
								}

								// MineFragment.imageInterface is static and must be set by now; it
								// is the only place the change is announced.
								MineFragment.imageInterface.onImageSuccess();
							} else if (user.status.errorCode == 401) {
								// 未登录
								Intent ii = new Intent(UpdateCoverPicture_Activity.this, LoginActivity.class);// 页面跳转
								startActivityForResult(ii, 8888);
							} else {
								ErrorCodeUtil.getErrorCode(UpdateCoverPicture_Activity.this, user.status.errorCode,
										8888);
							}
						} else {
							Toast.makeText(UpdateCoverPicture_Activity.this, "连接数据失败", Toast.LENGTH_SHORT).show();
						}
						// Reached after every branch that had a body, including the 401 and other
						// error-code paths.
						ProgressDialogUtil.dismissProgress();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ProgressDialogUtil.dismissProgress();
						System.out.println("msg===" + error);
						Toast.makeText(UpdateCoverPicture_Activity.this, "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so the upload is sent again only when the login screen
		// returns result 8888; any other result does nothing.
		switch (resultCode) {
		case 8888:
			updateCoverPicture();
			break;
		default:
			break;
		}
	}

	/**
	 * 加入View
	 * 
	 * @param list
	 */
	@SuppressWarnings("deprecation")
	public void setViewpagerImager(List<String> list) {
		// Clearing first keeps a repeated call from appending a second set of pages.
		viewList.clear();
		for (int i = 0; i < list.size(); i++) {
			TouchImageView iv = new TouchImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setFocusable(true);
			// BitmapUtils caches under DirUtils' cache path and fills each view from its entry,
			// whether that is a local path or a URL.
			BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(this, DirUtils.getCachePath().getPath());
			bitmapUtils.display(iv, list.get(i));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			viewList.add(iv);
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a page toggles the header and button the same way a touch on the
					// activity does, and both share barsHidden.
					if (barsHidden) {
						TranslateAnimation mShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.RELATIVE_TO_SELF, -1.0F,
								Animation.RELATIVE_TO_SELF, 0.0F);
						mShowAction.setDuration(500L);

						appBar.startAnimation(mShowAction);
						set_btn.startAnimation(mShowAction);
						appBar.setVisibility(View.VISIBLE);
						set_btn.setVisibility(View.VISIBLE);
						barsHidden = false;
					} else {

						TranslateAnimation mHiddenAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.RELATIVE_TO_SELF, 0.0F,
								Animation.RELATIVE_TO_SELF, -1.0F);
						mHiddenAction.setDuration(500L);

						appBar.startAnimation(mHiddenAction);
						set_btn.startAnimation(mHiddenAction);
						appBar.setVisibility(View.INVISIBLE);
						set_btn.setVisibility(View.INVISIBLE);
						barsHidden = true;
					}
				}
			});

		}
		// Example: sortbye 2 with 5 pages shows "3/5".
		header_conetnt.setText((sortbye + 1) + "/" + viewList.size());
		viewpager.setAdapter(new MyImageViewPagerAdapter(viewList));
		// The switch below sets the tracked image for the starting page directly, so set works
		// before any swipe.
		viewpager.setCurrentItem(sortbye);
		switch (flag) {
		case 2:
			// Flag 2 entries are file paths, so each becomes a file Uri.
			DataUtil.imageUri = Uri.fromFile(new File(list.get(sortbye)));
			break;
		case 3:
			imageview = (TouchImageView) viewList.get(sortbye);
			break;

		default:
			break;
		}
	}

	/**
	 * Only onPageSelected does work; it keeps the label and the tracked image in step with the
	 * visible page.
	 */
	class GuidePageslister implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// position is zero-based and the label is one-based: page 0 of 4 reads "1/4".
			header_conetnt.setText((position + 1) + "/" + viewList.size());

			switch (flag) {
			case 2:
				DataUtil.imageUri = Uri.fromFile(new File(list.get(position)));
				break;
			case 3:
				imageview = (TouchImageView) viewList.get(position);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 保存bitmap的方法
	 * 
	 * @param bm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public Uri saveCoverPicture(Bitmap bm) {
		Uri uri = null;
		try {
			// The folder sits at the external storage root. mkdir creates just this one level.
			String saveDir = Environment.getExternalStorageDirectory() + "/youxicoverPicture";
			File dir = new File(saveDir);
			if (!dir.exists()) {
				dir.mkdir(); // 创建文件夹
			}

			// 以当前时间创建图片的文件名
			SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
			String filename = "MT" + (t.format(new Date())) + ".png";
			File file = new File(dir, filename);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			// 刷新此缓冲区的输出流
			bos.flush();
			// 关闭此输出流并释放与此流有关的所有系统资源
			bos.close();
			// uri is set only after the stream has closed; any exception returns null, which the
			// success path checks before inserting.
			uri = Uri.fromFile(file);
		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * Shared by the touch handler and the page taps. Because it starts true, the first toggle runs
	 * the show animation.
	 */
	boolean barsHidden = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * 根据动作的编码类型具体划分
		 */
		switch (event.getAction()) {
		// Only ACTION_DOWN toggles; every event is still passed on to super.
		case MotionEvent.ACTION_DOWN:
			/**
			 * 平移动画，从Y轴-1位置移动到0位置耗时500ms
			 */
			if (barsHidden) {
				// With RELATIVE_TO_SELF, -1.0 means one own height above, so the views slide down
				// into place over 500 ms.
				TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF,
						0.0F);
				mShowAction.setDuration(500L);

				appBar.startAnimation(mShowAction);
				set_btn.startAnimation(mShowAction);
				appBar.setVisibility(View.VISIBLE);
				set_btn.setVisibility(View.VISIBLE);
				barsHidden = false;
			} else {

				TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
						-1.0F);
				mHiddenAction.setDuration(500L);

				appBar.startAnimation(mHiddenAction);
				set_btn.startAnimation(mHiddenAction);
				// INVISIBLE rather than GONE keeps the views' space, so the layout does not shift
				// while hidden.
				appBar.setVisibility(View.INVISIBLE);
				set_btn.setVisibility(View.INVISIBLE);
				barsHidden = true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public void mShowAction() {

	}

	/**
	 * 平移动画示例，实现从Y = 0向上移出屏幕Y = -1的位置，耗时500毫秒
	 */
	public void mHiddenAction() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);

		mHiddenAction.setDuration(500L);
	}

}
