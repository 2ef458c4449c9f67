/*
 * Lists the city names from a String array as grid cells, with one text view per name.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.dortalix.youxiclient.utils.LogUtil;

/**
 *上映城市列表
 */
public class GrideViewAdapter extends BaseAdapter{

	/**
	 * Held by reference, and getCount reads its length on every call, so the array must not be
	 * null.
	 */
	public String[] citytext;
	private Context context;
	
	
	public GrideViewAdapter(Context context, String[] citytext) {
		this.citytext=citytext;
		this.context=context;
	}

	@Override
	public int getCount() {
		return citytext.length;
	}

	
	@Override
	public Object getItem(int position) {
		return citytext[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh grid_item on every call and ignores convertView, so no recycled cell
		// can carry text over from another position.
		View view = LinearLayout.inflate(context, R.layout.grid_item, null);  
		TextView b= (TextView) view.findViewById(R.id.bt);  
		// A failure is only logged, and the cell is returned with the layout's default text.
		try {
			b.setText(citytext[position]); 
		} catch (Exception e) {
			LogUtil.i("TAG", "上映城市列表出错");
		}
		
		return view;  
	}

	
}
