/*
 * Backs a grid of show screenings in which the cell at position index is highlighted. Tapping a
 * cell moves index, redraws the grid through the activity's static dateAdapter, and reports the
 * tapped screening's id to the OnClickTongYong callback with code 1.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.Order_Ticket_Select_Activity;
import com.dortalix.youxiclient.bean.GetScreeningListtResponse;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.util.List;

/**
 * 筛选时间选择
 */
public class Date_GrideViewAdapter extends BaseAdapter {
	public List<GetScreeningListtResponse.Screening> list;
	private Context context;
	/**
	 * Position of the selected cell; starts at 0, so the first screening is highlighted before any
	 * tap.
	 */
	private int index=0;
	private OnClickTongYong jiekou;

	public Date_GrideViewAdapter(Context context, List<GetScreeningListtResponse.Screening> list,
			OnClickTongYong jiekou) {
		this.list = list;
		this.context = context;
		this.jiekou = jiekou;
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
	boolean flag = false;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_ticket_select, null);
			viewHolder.select_relative = (RelativeLayout) convertView
					.findViewById(R.id.select_relative);
			viewHolder.date_tv = (TextView) convertView
					.findViewById(R.id.date_tv);
			viewHolder.time_tv = (TextView) convertView
					.findViewById(R.id.time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background and both text colors, so a recycled cell never keeps
		// the look of its earlier position.
		if (index==position) {
			viewHolder.select_relative.setBackgroundResource(R.drawable.time1);
			viewHolder.date_tv.setTextColor(Color.WHITE);
			viewHolder.time_tv.setTextColor(Color.WHITE);
		}else {
			viewHolder.select_relative.setBackgroundResource(R.drawable.time2);
			viewHolder.date_tv.setTextColor(Color.RED);
			viewHolder.time_tv.setTextColor(Color.RED);
		}
		
		try {
			// Shows the part of showTime before the first "T". The time line joins the weekday and
			// the hour that TimeUtil derives from the same string.
			viewHolder.date_tv.setText(list.get(position).showTime.split("T")[0]);
			viewHolder.time_tv.setText(TimeUtil.getweek(((list.get(position).showTime)))+
					TimeUtil.gethourfromt(list.get(position).showTime));
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the cell keeps whatever text it already had, for example from a
			// recycled view.
			LogUtil.e("TAG", "戏曲排期赋值出错!");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				index=position;	
				// The refresh goes through the activity's static dateAdapter field, so the
				// highlight moves only when that field holds this adapter.
				Order_Ticket_Select_Activity.dateAdapter.notifyDataSetChanged();
				// The id is turned into a string by concatenation; for example, 42 becomes "42".
				jiekou.onClickTongYong(1, list.get(position).screeningId+"");
			}
		});
		

		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout select_relative;
		public TextView date_tv;
		public TextView time_tv;
	}
}
