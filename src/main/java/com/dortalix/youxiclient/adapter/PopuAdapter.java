/*
 * Feeds a popup's list with one text row per string and reuses recycled rows. Each row is
 * recolored on every bind, so the row at index type is red and the rest black. A type of -1, or
 * any index past the end, leaves every row black.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youxiclient.R;

import java.util.List;

/**
 * Rows of a popup menu; the row at index type (the current choice) is shown in red, -1 marks none.
 */
public class PopuAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private int type;

	public PopuAdapter(Context context, List<String> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popu_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.popu_item_tv);
		tv.setText(list.get(position));
		// Both colors are set every time because a recycled row may still be red from its earlier
		// position.
		tv.setTextColor(position == type ? Color.RED : Color.BLACK);
		return convertView;
	}
}
