/*
 * Binds ticket orders to list rows and opens an order detail screen when a row is tapped. Each row
 * shows the order number, title, show time, venue, total price, ticket count, a thumbnail and a
 * coloured status line. Thumbnails go through xUtils BitmapUtils obtained for the DirUtils cache
 * path: the constructor sets its load-failure placeholder, and getView obtains it again by the
 * same call to display each picture. Rows are recycled through a ViewHolder stored as the view's
 * tag. If an exception occurs while filling a row, it is logged and the row is still returned with
 * its click listener.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.OrderStateDeatilActivity;
import com.dortalix.youxiclient.bean.GetTicketOrderResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.util.List;

public class TicketRecordAdapter extends BaseAdapter {
	private Context context;
	private List<GetTicketOrderResponse.TicketOrder> list;

	public TicketRecordAdapter(Context context, List<GetTicketOrderResponse.TicketOrder> list) {
		this.context = context;
		this.list = list;
		// Sets the load-failure placeholder on the BitmapUtils obtained for the cache path.
		// Nothing is kept in a field, so getView fetches it again with the same arguments.
		BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context, DirUtils
				.getCachePath().getPath());
		bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context
				.getResources().getDrawable(R.drawable.picture_notfound_small));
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

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adpter_ticket_record, null);
			holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
			holder.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			holder.dotted_line = convertView.findViewById(R.id.dotted_line);
			holder.ticket_titletv = (TextView) convertView
					.findViewById(R.id.ticket_titletv);
			holder.ticket_date = (TextView) convertView
					.findViewById(R.id.ticket_date);
			holder.ticket_address = (TextView) convertView
					.findViewById(R.id.ticket_address);
			holder.ticket_money = (TextView) convertView
					.findViewById(R.id.ticket_money);
			holder.ticket_count = (TextView) convertView
					.findViewById(R.id.ticket_count);
			holder.zcdetail_titleimage_thum = (ImageView) convertView
					.findViewById(R.id.zcdetail_titleimage_thum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (list.get(position) != null) {
				// Draws the dotted divider on a software layer; this call is why NewApi is
				// suppressed on getView.
				holder.dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				if (list.get(position).operaPictureUrl != null) {
					BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(
							context, DirUtils.getCachePath().getPath());
					// Hands the thumbnail view and URL to BitmapUtils, which loads the image and
					// caches it under the DirUtils cache path.
					bitmapUtils.display(holder.zcdetail_titleimage_thum,
							list.get(position).operaPictureUrl);
				}
				// Null fields get a fallback text so recycled rows do not show another order's
				// values.
				if (list.get(position).orderId != null) {
					holder.order_id.setText("订单编号：" + list.get(position).orderId);
				} else {
					holder.order_id.setText("订单编号：");
				}
				if (list.get(position).operaTitle != null) {
					holder.ticket_titletv
							.setText(list.get(position).operaTitle);
				} else {
					holder.ticket_titletv.setText("");
				}

				if (list.get(position).screeningShowTime != null) {
					// TimeUtil.getfromt formats the show time. A missing time shows a fixed
					// "undecided" label instead, so a recycled row never keeps an old date.
					holder.ticket_date.setText("演出时间："
							+ TimeUtil.getfromt(list.get(position).screeningShowTime));
				} else {
					holder.ticket_date.setText("演出时间：未定");
				}

				if (list.get(position).venueName != null) {
					holder.ticket_address.setText(list.get(position).venueName);
				} else {
					holder.ticket_address.setText("");
				}

				if (list.get(position) != null) {
					// totalPrice is formatted by DataUtil.priceTo before the currency sign is
					// prefixed.
					holder.ticket_money.setText("￥"
							+ DataUtil.priceTo(list.get(position).totalPrice));
				}

				if (list.get(position) != null) {
					holder.ticket_count.setText("购票张数："
							+ list.get(position).purchaseCount);
				} else {
					holder.ticket_count.setText("购票张数：");
				}

				// 4 and 5 share a colour. Any other value leaves the previous row's status text and
				// colour.
				switch (list.get(position).unionOrderStatus) {
				// Statuses 0 and 1 (awaiting payment and awaiting shipment) are both shown in red,
				// and 2 is shown in yellow.
				case 0:
					holder.order_state.setText("状态：待支付");
					holder.order_state.setTextColor(Color.RED);
					break;
				case 1:
					holder.order_state.setText("状态：待发货");
					holder.order_state.setTextColor(Color.RED);
					break;
				case 2:
					holder.order_state.setText("状态：已发货");
					holder.order_state.setTextColor(Color.YELLOW);
					break;
				// Statuses 3 and above take their colours from the order_jycg and order_ytk colour
				// resources, which are read through the Context each time a row is bound.
				case 3:
					holder.order_state.setText("状态：交易成功");
					holder.order_state.setTextColor(context.getResources()
							.getColor(R.color.order_jycg));
					break;
				case 4:
					holder.order_state.setText("状态：交易取消");
					holder.order_state.setTextColor(context.getResources()
							.getColor(R.color.order_ytk));
					break;
				case 5:
					holder.order_state.setText("状态：已退款");
					holder.order_state.setTextColor(context.getResources()
							.getColor(R.color.order_ytk));
					break;
				}
			}
		} catch (Exception e) {
			// The row may be left partly filled at this point, but the click listener below is
			// still attached.
			LogUtil.e("TAG", "我的戏曲订单列表赋值出错");
			e.printStackTrace();
		}
		// The listener is rebuilt on each bind so that position refers to this row. It sends the
		// order as a Serializable bundle extra, and its status again as a separate
		// "unionOrderStatus" extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrderStateDeatilActivity.class);
				Bundle bundle = new Bundle();
				// The order is passed whole as a Serializable extra.
				bundle.putSerializable("TicketOrder", list.get(position));
				intent.putExtras(bundle);
				intent.putExtra("unionOrderStatus",
						list.get(position).unionOrderStatus);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so that findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		TextView order_id, order_state, ticket_titletv, ticket_date,
				ticket_address, ticket_money, ticket_count;
		ImageView zcdetail_titleimage_thum;
		View dotted_line;
	}

}
