/*
 * Adapts a list of system notices into rows for an AdapterView: each row shows a notice's content
 * as its title and its targetContent as a clickable body, and tapping a row opens a detail screen
 * chosen by targetType. The list passed to the constructor is kept by reference, so after changing
 * it the caller has to call notifyDataSetChanged for the rows to follow. getView uses the
 * view-holder pattern and inflates a row only when no recycled view is given.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.pellevel.youxiclient.activity.OpearDetailActivity;
import com.dortalix.youxiclient.bean.GetSysNoticeListResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SysNoticeAdapter extends BaseAdapter {
	private Context context;
	private List<GetSysNoticeListResponse.Notice> list = new ArrayList<GetSysNoticeListResponse.Notice>();

	public SysNoticeAdapter(Context con, List<GetSysNoticeListResponse.Notice> li) {
		this.context = con;
		this.list = li;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_system_messager, null);
			holder.content = (TextView) convertView.findViewById(R.id.context);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.forward_image = (ImageView) convertView
					.findViewById(R.id.forward_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			if (list.get(position).content != null) {
				holder.title.setText(list.get(position).content);
			}

			if (list.get(position).targetContent != null
					&& !"".equals(list.get(position).targetContent)) {
				// LinkMovementMethod lets the clickable spans built by DataUtil.addClickablePart
				// respond to taps; without it they are drawn but do nothing.
				holder.content.setMovementMethod(LinkMovementMethod
						.getInstance());
				holder.content.setText(
						DataUtil.addClickablePart(context,
								list.get(position).targetContent),
						TextView.BufferType.SPANNABLE);
			} else {
				// A null or blank targetContent clears the body, so a recycled row does not keep
				// the previous notice's text.
				holder.content.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "系统消息赋值出错！");
		}
		// A new listener is attached on every bind so that it captures this row's position.
		// targetType values other than 1 and 2 make the tap do nothing, and targetId is
		// concatenated with an empty string so it is sent as a String extra.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (list.get(position).targetType) {
				case 1:// 1:演出 2:新闻
					Intent intent1 = new Intent(context,
							OpearDetailActivity.class);
					intent1.putExtra("operaId", "" + list.get(position).targetId);
					context.startActivity(intent1);
					break;

				case 2:// 1:演出 2:新闻
					Intent intent2 = new Intent(context,NewDetailActivity.class);
					intent2.putExtra("newsId", "" + list.get(position).targetId);
					context.startActivity(intent2);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView title, content;
		ImageView forward_image;
	}

}
