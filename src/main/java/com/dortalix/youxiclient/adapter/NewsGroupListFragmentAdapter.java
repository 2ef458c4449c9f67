/*
 * Backs a list of news items from one group, one row per item, showing the item's title, grade,
 * discussion, favorite and visit counts and a thumbnail loaded through BitmapUtils. getView
 * inflates adapter_remen once per new row, caches its views in a ViewHolder stored as the view's
 * tag and rebinds that holder on each call. Tapping a row opens NewDetailActivity for that item,
 * passing the title given at construction rather than the item's own.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.dortalix.youxiclient.bean.GetFocusListResponse;
import com.dortalix.youxiclient.bean.GetListResponse;
import com.dortalix.youxiclient.listpull.SingleLayoutListView;
import com.dortalix.youxiclient.utils.DirUtils;

import java.util.ArrayList;

/**
 * 全部资讯 更多每一项
 */
public class NewsGroupListFragmentAdapter extends BaseAdapter {

	private Context context;
	// 更多里面的每一项列表
	private ArrayList<GetListResponse.GetList> list;

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment.
	 */
	private ViewHolder holder = null;
	public Long groupId;
	/**
	 * Sent as the detail screen's title for every row, whatever each item's own title is.
	 */
	String title;

	public NewsGroupListFragmentAdapter(Context context,
			ArrayList<GetFocusListResponse.FocustResponse> focusList,
			ArrayList<GetListResponse.GetList> list, SingleLayoutListView listview,
			Long groupId, String title) {
		super();
		this.context = context;
		this.list = list;
		this.groupId = groupId;
		this.title = title;

		// Only the load-failure placeholder is set here; getView obtains an instance for the same
		// cache path to do the loading.
		BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,
				DirUtils.getCachePath().getPath());
		bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources()
				.getDrawable(R.drawable.picture_notfound_small));// 加载失败后显示的图片
																	// 小的图片
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_remen, null);
			holder.suoluoimage = (LinearLayout) convertView
					.findViewById(R.id.reiamge);
			// 标题
			holder.titletv = (TextView) convertView
					.findViewById(R.id.title_item);
			holder.gradeCount_tv = (TextView) convertView
					.findViewById(R.id.gradeCount_tv);
			holder.disscuion_count_tv = (TextView) convertView
					.findViewById(R.id.disscuion_count_tv);
			holder.shareCount_tv = (TextView) convertView
					.findViewById(R.id.shareCount_tv);
			holder.visitCount_tv = (TextView) convertView
					.findViewById(R.id.visitCount_tv);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any failure while binding is logged, and the row is still returned with its click
		// handler attached.
		try {

			if (list.get(position).title != null) {
				holder.titletv.setText(list.get(position).title + "");

			}

			// Counters are written on every bind, while the title and thumbnail above and below
			// are written only when non-null.
			holder.gradeCount_tv.setText(list.get(position).gradeCount + "");
			holder.disscuion_count_tv.setText(list.get(position).discussionCount
					+ "");
			holder.shareCount_tv.setText(list.get(position).favoriteCount + "");
			holder.visitCount_tv.setText(list.get(position).visitCount + "");

			if (list.get(position).thumbPictureUrl != null) {

				// 图片
				BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,
						DirUtils.getCachePath().getPath());

				bitmapUtils.display(holder.suoluoimage,
						list.get(position).thumbPictureUrl);
			}

		} catch (Exception e) {
			Log.e("TAG", "戏闻资讯或视频列表出错");

		}
		// 点击进入资讯详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(context, NewDetailActivity.class);
				// newsId is sent as a String built by concatenation, matching how NewsAllAdapter
				// passes it.
				i.putExtra("newsId", list.get(position).newsId+"");
				i.putExtra("title", title);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		LinearLayout suoluoimage;
		TextView titletv;
		TextView gradeCount_tv;
		TextView disscuion_count_tv;
		TextView shareCount_tv;
		TextView visitCount_tv;

	}

}
