/*
 * Binds crowdfunding projects to list rows. Each row shows the initiator's avatar and highlighted
 * name, the opera title, director and actors, the funding target, the percentage funded, and a
 * two-layer progress bar. getView builds the bar by scaling a gray background bitmap and a
 * coloured bitmap by a factor of 2, and it crops the coloured one to the funded share unless the
 * project is fully funded. One BitmapUtils, created in the constructor with the cache path and a
 * fallback drawable, loads every avatar. If an exception occurs while filling a row, it is logged
 * and the partly filled row is still returned.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.bean.FundingetListResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.lang.ref.SoftReference;
import java.util.List;

public class ZhongchouAdapter extends BaseAdapter {
	private MainActivity context;
	private List<FundingetListResponse.FundingetResponse> list;
	/**
	 * Shared by all rows; its defaultDisplayConfig shows the c3 drawable when an avatar fails to
	 * load.
	 */
	BitmapUtils bitmapUtils;
	public ZhongchouAdapter(MainActivity context, List<FundingetListResponse.FundingetResponse> list) {
		this.context = context;
		this.list = list; 
		bitmapUtils = new BitmapUtils(context,DirUtils.getCachePath().getPath()); 
		bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.c3));
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_zhongchou, null);
			holder.headimage = (CircularImageView) convertView
					.findViewById(R.id.man);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.operaTitle = (TextView) convertView
					.findViewById(R.id.zc_operaTitle);
			holder.operaDirectorName = (TextView) convertView
					.findViewById(R.id.zc_operaDirectorName);
			holder.operaActors = (TextView) convertView
					.findViewById(R.id.zc_operaActors);
			holder.fundsExpected = (TextView) convertView
					.findViewById(R.id.zc_fundsExpected);
			holder.fundsCurrent_lv = (TextView) convertView
					.findViewById(R.id.fundsCurrent_lv);
			holder.colorImage = (ImageView) convertView
					.findViewById(R.id.color_image);
			holder.grayImage = (ImageView) convertView
					.findViewById(R.id.gray_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (list.get(position) != null) {
				if (list.get(position).originateUserAvatarUrl != null) {
					bitmapUtils.display(holder.headimage , list.get(position).originateUserAvatarUrl);
				}
				if (list.get(position).originateUserName != null
						&& list.get(position).originateUserName.length() > 0) {
					// The trimmed name's length bounds the coloured span, so only the name is
					// drawn in rgb(39,151,255) and the appended suffix is not. For example, " AB "
					// trims to "AB", so characters 0 to 2 are coloured.
					int nameLength = list.get(position).originateUserName.trim()
							.length();
					SpannableStringBuilder style = new SpannableStringBuilder(
							list.get(position).originateUserName.trim()
									+ "发起众筹");
					Color color = new Color();
					style.setSpan(new ForegroundColorSpan(Color.rgb(39, 151,
							255)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					holder.name.setText(style);
				} else {
					holder.name.setText("");
				}
				if (list.get(position).operaTitle != null) {
					holder.operaTitle.setText(list.get(position).operaTitle);
				} else {
					holder.operaTitle.setText("");
				}
				if (list.get(position).operaDirectorName != null) {
					holder.operaDirectorName.setText("导演："
							+ list.get(position).operaDirectorName);
				} else {
					holder.operaDirectorName.setText("");
				}
				if (list.get(position).operaActors != null) {
					holder.operaActors.setText("主演："
							+ list.get(position).operaActors);
				} else {
					holder.operaActors.setText("");
				}
				if (list.get(position).fundsExpected != null) {
					holder.fundsExpected.setText("目标："
							+ DataUtil
									.priceTo(list.get(position).fundsExpected.longValue()));
				}
				// A zero target shows 100% without calling percentToOne. Otherwise both amounts
				// are unboxed to long, and the result gets a percent sign appended.
				if (list.get(position).fundsExpected != 0) {
					holder.fundsCurrent_lv.setText(DataUtil.percentToOne(
							list.get(position).fundsCurrent.longValue(),
							list.get(position).fundsExpected.longValue()) + "%");
				} else {
					holder.fundsCurrent_lv.setText("100%");
				}
				// The same 2x matrix is applied to both the gray and the coloured bitmap, so the
				// two bars share one scale.
				Matrix matrix = new Matrix();
				matrix.postScale(2f, 2f);// 默认的比例
				Drawable d = context.getResources().getDrawable(R.drawable.bggray);
				Bitmap bmp = ((BitmapDrawable) d).getBitmap();
				// Each bind creates a new scaled bitmap from the resource bitmap; the filter flag
				// smooths the enlargement.
				bmp = Bitmap.createBitmap(bmp, 0, 0,  bmp.getWidth(), bmp.getHeight(), matrix, true);
				Drawable d1 = new BitmapDrawable(bmp);
				holder.grayImage.setBackgroundDrawable(d1);
				Drawable d2 = context.getResources().getDrawable(R.drawable.bgcolor);
				bmp = ((BitmapDrawable) d2).getBitmap();
				int bmpWidth = bmp.getWidth();
				// The string from percentToOne is parsed back to a number. At 100 or more, the
				// whole coloured bitmap is used, which also covers projects funded beyond their
				// target.
				if (Double.parseDouble(DataUtil.percentToOne(list.get(position).fundsCurrent.longValue(),list.get(position).fundsExpected)) >= 100) {
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					Drawable d3 = new BitmapDrawable(bmp);
					holder.colorImage.setBackgroundDrawable(d3);
					holder.colorImage.setVisibility(View.VISIBLE);
				} else {
					// width of the coloured progress part, proportional to the funded share
					int colorWidth = (int) (bmpWidth * 1000*Double.parseDouble(DataUtil.ratioToThree(
							list.get(position).fundsCurrent.longValue(),
							list.get(position).fundsExpected.longValue())) / 1000);
					// A zero width has to be caught here because Bitmap.createBitmap rejects a
					// width of 0, so the coloured bar is hidden instead.
					if (colorWidth == 0) {
						holder.colorImage.setVisibility(View.GONE);
					} else {
						// This recomputes the same width as above and crops the bitmap from its
						// left edge. For example, a 200 px bitmap and a ratio of 0.35 give 200000
						// * 0.35 / 1000 = 70, which the 2x matrix then stretches to 140 px.
						bmpWidth = bmp.getWidth() * 1000;
						colorWidth = (int) (bmpWidth*Double.parseDouble(DataUtil.ratioToThree(
								list.get(position).fundsCurrent.longValue(),
								list.get(position).fundsExpected.longValue())) / 1000);
						bmp = Bitmap.createBitmap(bmp, 0, 0, colorWidth,
								bmp.getHeight(), matrix, true);
						Drawable d4 = new BitmapDrawable(bmp);
						holder.colorImage.setBackgroundDrawable(d4);
						holder.colorImage.setVisibility(View.VISIBLE);
					}
				}
				SoftReference<Bitmap> sr = new SoftReference<Bitmap>(bmp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("lwq", "赋值出错");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views so that the lookups happen only when a row is inflated.
	 */
	public class ViewHolder {
		CircularImageView headimage;
		TextView name, operaTitle, operaDirectorName, operaActors,
				fundsExpected, fundsCurrent_lv;
		ImageView colorImage, grayImage;
	}

}
