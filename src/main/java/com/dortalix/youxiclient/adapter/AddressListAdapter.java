/*
 * Backs a list of shipping addresses for the address manager activity. Each row shows the
 * receiver's name and phone, the address with its region, the post code, and delete and edit
 * buttons. The owner sets the display mode and default-address marker through the constructor and
 * setdata, then refreshes the list. Delete calls back into the manager with the row's addressId,
 * and edit opens Shipping_address_Activity for result, so the outcome returns to the manager.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.Shipping_address_Activity;
import com.pellevel.youxiclient.activity.Shipping_address_Manger_Activity;
import com.dortalix.youxiclient.bean.GetReceiveAddressListResponse;
import com.dortalix.youxiclient.utils.LogUtil;

import java.util.List;

/**
 * 货运地址列表
 *
 */
public class AddressListAdapter extends BaseAdapter {
	/**
	 * Typed as the manager activity rather than a plain Context because the row buttons call its
	 * deleteAddres and startActivityForResult.
	 */
	private Shipping_address_Manger_Activity context;
	private List<GetReceiveAddressListResponse.Address> list;
	/**
	 * 1 hides the row buttons and 2 shows them; any other value leaves them as they are.
	 */
	private int flag;
	/**
	 * Stays 0 until setdata is called; only -1 turns off the default marker on the first row.
	 */
	long addressId;

	public AddressListAdapter(Shipping_address_Manger_Activity context,
			List<GetReceiveAddressListResponse.Address> list, int flag) {
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	/**
	 * Only stores the values; rows already on screen change once the owner calls
	 * notifyDataSetChanged.
	 */
	public void setdata(int flag, long addressId) {
		this.flag = flag;
		this.addressId = addressId;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_addresslist, null);
			viewHolder.address_username = (TextView) convertView
					.findViewById(R.id.address_username);
			viewHolder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			viewHolder.delivery_tv = (TextView) convertView
					.findViewById(R.id.delivery_tv);
			viewHolder.delete_bt = (Button) convertView
					.findViewById(R.id.delete_bt);
			viewHolder.exdite_bt = (Button) convertView
					.findViewById(R.id.exdite_bt);
			viewHolder.address_moren = (TextView) convertView
					.findViewById(R.id.address_moren);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// INVISIBLE keeps the buttons' space, so row layout does not shift between modes.
		switch (flag) {
		case 1:
			viewHolder.delete_bt.setVisibility(View.INVISIBLE);
			viewHolder.exdite_bt.setVisibility(View.INVISIBLE);
			break;
		case 2:
			viewHolder.delete_bt.setVisibility(View.VISIBLE);
			viewHolder.exdite_bt.setVisibility(View.VISIBLE);
			break;
		}
		try {
			// The first row counts as the default address unless addressId is -1; for example,
			// after setdata(2, -1) no row shows the marker.
			if (position == 0 && addressId != -1) {
				// 默认地址
				viewHolder.address_moren.setVisibility(View.VISIBLE);
				viewHolder.address_username.setText(list.get(position).receiverName
						+ "   " + list.get(position).phone);
			} else {
				viewHolder.address_username.setText(list.get(position).receiverName
						+ "   " + list.get(position).phone);
				viewHolder.address_moren.setVisibility(View.GONE);
			}
			// Null address or post code fields clear the text a recycled row showed.
			if (list.get(position).address != null) {
				// Joined with a comma, so address "A" and region "B" show as "A,B".
				viewHolder.address_tv.setText(list.get(position).address + ","
						+ list.get(position).region);
			} else {
				viewHolder.address_tv.setText("");
			}
			if (list.get(position).postCode != null) {
				viewHolder.delivery_tv.setText("邮编："
						+ list.get(position).postCode);
			} else {
				viewHolder.delivery_tv.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while filling the text is logged, and the row is still returned with
			// its listeners.
			LogUtil.e("TAG", "配送地址列表赋值出错!");
		}

		// Listeners are rebuilt on every call, so a recycled row acts on its current position
		// rather than its earlier item.
		viewHolder.delete_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.deleteAddres(list.get(position).addressId);
			}
		});
		viewHolder.exdite_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						Shipping_address_Activity.class);
				Bundle bundle = new Bundle();
				System.out.println("获取的是" + list.get(position));
				// putSerializable accepts only a Serializable, so Address must implement it. The
				// edit screen gets it under "address" together with flag 2.
				bundle.putSerializable("address", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("flag", 2);
				// Started from the manager activity, so its onActivityResult receives request code
				// 8000.
				context.startActivityForResult(intent, 8000);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public TextView address_username;
		public TextView address_tv;
		public TextView delivery_tv;
		public Button delete_bt;
		public Button exdite_bt;
		public TextView address_moren;// 默认地址
	}
}
