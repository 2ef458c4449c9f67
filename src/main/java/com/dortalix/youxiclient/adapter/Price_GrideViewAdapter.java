/*
 * Shows ticket prices as selectable cells, highlighting the one at index and drawing all the
 * others as unselected. A click stores the new index, redraws through the adapter held in
 * Order_Ticket_Select_Activity.priceAdapter, and passes the position and the yuan price to the
 * OnClickTongYong1 callback.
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
import com.pellevel.youxiclient.activity.Order_Ticket_Select_Activity;
import com.dortalix.youxiclient.bean.GetTicketListResponse;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.LogUtil;

import java.util.List;

public class Price_GrideViewAdapter extends BaseAdapter{
	private Context context;
	public List<GetTicketListResponse.Ticket> list;
	/**
	 * Selected position; because it starts at 0, the first ticket is highlighted before any click.
	 */
	private int index=0; 
	boolean flag=false;
	/**
	 * Receives the clicked position and price string; the last two arguments are always null here.
	 */
	OnClickTongYong1 jiekou;
	// 通过传递三个参数，把adapter和上下文，list集合，回调接口一起
	public Price_GrideViewAdapter(Context context, List<GetTicketListResponse.Ticket> list,OnClickTongYong1 jiekou) {
		this.list = list;
		this.context = context;
		this.jiekou=jiekou;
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

	public class ViewHolder {

		public TextView price_tv;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_price_select, null);
			vh.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		// Both branches set the background and the text color, so a recycled cell never keeps a
		// previous highlight.
		if (index==position) {
			vh.price_tv.setBackgroundResource(R.drawable.moeny_selected);
			vh.price_tv.setTextColor(Color.WHITE);
		} else {
			vh.price_tv.setBackgroundResource(R.drawable.moeny_unse);
			vh.price_tv.setTextColor(Color.RED);
		}
	
		
	
		//赋值
		try {
			if (list.get(position)!=null) {
				// The price is divided by 100 before formatting, so 12800 is shown as 128 yuan.
				vh.price_tv.setText(DataUtil.mathUtil(list.get(position).price/100.0)+"元");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "戏曲价格赋值出错!");
		}
	
		

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index must change before the redraw so that rebinding sees the new
				// selection; only the adapter in that static field is refreshed.
				index=position;
				Order_Ticket_Select_Activity.priceAdapter.notifyDataSetChanged();
				// The price string comes from concatenating a double; for example, 12800 gives
				// "128.0".
				jiekou.onClickTongYong(position,(list.get(position).price/100.0)+"", null, null);
			}
		});

		return convertView;
	}

}
