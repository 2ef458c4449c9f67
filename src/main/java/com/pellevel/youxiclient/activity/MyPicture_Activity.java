/*
 * Lets the user replace a cover picture. setGridView fetches stored cover URLs from DBOpenHelper
 * for the "userId" saved in the "userinfo" preferences and shows them three per row. Tapping the
 * local row creates a timestamped PNG Uri on external storage, stores it in DataUtil.imageUri and
 * opens the system picker with crop extras. A successful pick then launches
 * UpdateCoverPicture_Activity with flag 1. The online row opens Online_Select_Activity, and back
 * or cancel close the screen.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.adapter.GridView_conv_Adapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.utils.DBOpenHelper;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.widget.AppBaryx;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPicture_Activity extends BaseActivity implements View.OnClickListener {
	AppBaryx appBar;
	TextView header_titletv;
	FrameLayout header_count_image;
	ImageView header_back_image;
	TextView userName_tv;
	RelativeLayout bendi_rela;
	RelativeLayout online_rela;
	CircularImageView usercircularImageView;
	TextView bendi_select, online_select, header_conetnt;
	/**
	 * Opened lazily in setGridView and reused after that.
	 */
	SharedPreferences sp;
	GridView gridView;
	List<String> list = new ArrayList<String>();
	final static int SELECT_PIC = 291; // 判断是否是从系统文件选取的图片

	final static int UpdateCoverPicture_Success = 292; // 判断是从本地还是从网络上修改封面成功
	final static int UpdateCoverPicture = 293;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_picture);
		initView();

		setGridView();

	}

	public void initView() {
		appBar = (AppBaryx) findViewById(R.id.footbar);
		header_titletv = appBar.getHeader_titletv();
		header_titletv.setText("更换背景图片");
		header_count_image = appBar.getHeader_count_image();
		header_back_image = appBar.getHeader_back();
		header_conetnt = appBar.getHeader_conetnt();
		header_conetnt.setText("取消");
		header_count_image.setVisibility(View.GONE);
		header_back_image.setVisibility(View.VISIBLE);
		header_conetnt.setVisibility(View.VISIBLE);
		bendi_rela = (RelativeLayout) findViewById(R.id.bendi_rela);
		online_rela = (RelativeLayout) findViewById(R.id.online_rela);
		online_select = (TextView) findViewById(R.id.online_select);
		bendi_select = (TextView) findViewById(R.id.bendi_select);

		/******************以下GRIDVIEW用于加载网络图片*******************/
		gridView = (GridView) findViewById(R.id.grid);

		header_back_image.setOnClickListener(this);
		bendi_rela.setOnClickListener(this);
		online_rela.setOnClickListener(this);
		header_conetnt.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.online_rela:
			Intent i = new Intent(MyPicture_Activity.this,
					Online_Select_Activity.class);
			startActivity(i);
			break;
		case R.id.bendi_rela:
			// The Uri goes into the static DataUtil.imageUri, which cropFromGallery reads when it
			// fills the EXTRA_OUTPUT extra.
			DataUtil.imageUri = newCoverUri();
			cropFromGallery(DataUtil.imageUri);
			break;
		case R.id.header_back:
			MyPicture_Activity.this.finish();
			break;
		case R.id.header_conetnt:
			MyPicture_Activity.this.finish();
			break;
		}
	}

	private void setGridView() {
		if (sp == null) {
			sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		}
		list.clear();
		// When the fetched list is empty, the saved coverPictureUrl becomes the single grid entry,
		// or the empty string if nothing is stored.
		List<String> list = DBOpenHelper.getusercoverPictureUrl(MyPicture_Activity.this,
				sp.getString("userId", ""));
		if (list.size() == 0) {
			list.add(sp.getString("coverPictureUrl", ""));
		}
		// GridView spacing values are in pixels.
		gridView.setVerticalSpacing(7);
		gridView.setHorizontalSpacing(8);
		gridView.setNumColumns(3);
		GridView_conv_Adapter adapter = new GridView_conv_Adapter(this, list);
		gridView.setAdapter(adapter);
	}

	// 截取图片的方法，传递显示的Uri
	private void cropFromGallery(Uri imageUri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, DataUtil.imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SELECT_PIC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only SELECT_PIC with RESULT_OK moves on to the next screen, so a cancelled pick does
		// nothing. An UpdateCoverPicture_Success result is accepted with no further action.
		switch (requestCode) {
		case SELECT_PIC:
			if (resultCode == RESULT_OK) {
				Intent i = new Intent(MyPicture_Activity.this,
						UpdateCoverPicture_Activity.class);
				i.putExtra("flag", 1);
				startActivityForResult(i, UpdateCoverPicture_Success);
			}
			break;
		case UpdateCoverPicture_Success:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public Uri newCoverUri() {
		// 创建保存文件，指定文件位置
		String saveDir = Environment.getExternalStorageDirectory()
				+ "/youxicoverPicture";
		File sdir = new File(saveDir);

		// mkdir creates only the final directory, so the external storage root must already exist.
		if (!sdir.exists()) {
			sdir.mkdir();
		}
		// 以时间戳命名文件名称
		SimpleDateFormat t = new SimpleDateFormat(
				"yyyyMMddssSSS");
		// The name is MT followed by year, month and day, then seconds and milliseconds, then
		// .png; for example, second 09 and millisecond 042 make the name end in 09042.png.
		String filename = "MT" + (t.format(new Date())) + ".png";
		File file = new File(sdir, filename);
		return Uri.fromFile(file);
	}

}
