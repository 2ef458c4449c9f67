/*
 * Shows a user's likes as footprint rows, using the same row layout as the favourites list. Each
 * row states who liked which kind of item, with no title, and gives a formatted creation time.
 * isWhoseFoot 1 writes the line in the first person, and 2 puts the given userName in front
 * instead. Tapping a row opens the detail screen for its subjectType.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.FundingDetailActivity;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.pellevel.youxiclient.activity.OpearDetailActivity;
import com.dortalix.youxiclient.bean.GetGradeListResponse.Gradeor;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.util.List;

public class Foot_getGradeAdapter extends BaseAdapter {
	private Context context;
	private List<Gradeor> list;
	private int isWhoseFoot;
	private String userName;

	public Foot_getGradeAdapter(Context context, List<Gradeor> list,
			String userName, int isWhoseFoot) {
		this.context = context;
		this.list = list;
		this.userName = userName;
		this.isWhoseFoot = isWhoseFoot;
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
		// The position doubles as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_myfoot_dianzan, null);
			holder.content = (TextView) convertView.findViewById(R.id.context);// 内容
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {

			// subjectType 1 is an opera, 2 a news item and 3 crowdfunding; type 0, unknown types
			// and an isWhoseFoot other than 1 or 2 leave the content text unset. Example:
			// isWhoseFoot 1 with type 3 shows "我点赞了众筹".
			switch (list.get(position).subjectType) {
			case 0:

				break;
			case 1:
				if (isWhoseFoot == 1) {// 我的足迹
					holder.content.setText("我点赞了戏曲");
				} else if (isWhoseFoot == 2) {// TA的足迹

					holder.content.setText(userName + "点赞了戏曲");

				}

				break;
			case 2:
				if (isWhoseFoot == 1) {
					holder.content.setText("我点赞了戏闻");
				} else if (isWhoseFoot == 2) {
					holder.content.setText(userName + "点赞了戏闻");
				}
				break;
			case 3:
				if (isWhoseFoot == 1) {
					holder.content.setText("我点赞了众筹");
				} else if (isWhoseFoot == 2) {
					holder.content.setText(userName + "点赞了众筹");
				}
				break;
			default:
				break;
			}
			// The time is set only for a non-empty createTime; a formatting exception is swallowed
			// here, so it cannot reach the outer catch.
			if (list.get(position).createTime != null) {
				if (!"".equals(list.get(position).createTime)) {
					try {
						holder.time.setText(TimeUtil
								.getfromt(list.get(position).createTime));

					} catch (Exception e) {
					}
				}
			}

		} catch (Exception e) {
			// Errors from reading the row are printed and logged; the listener below is still
			// attached.
			e.printStackTrace();
			LogUtil.e("TAG", "我的足迹信息赋值出错");
		}

		// subjectType 1 opens the opera, 2 the news article and 3 the crowdfunding project; other
		// types do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (list.get(position).subjectType) {
				case 1:
					Intent ii = new Intent(context, OpearDetailActivity.class);
					// Each case builds and starts its own Intent, passing subjectId as a String.
					ii.putExtra("operaId", list.get(position).subjectId + "");
					context.startActivity(ii);
					break;
				case 2:
					Intent i = new Intent(context, NewDetailActivity.class);
					i.putExtra("newsId", list.get(position).subjectId + "");
					i.putExtra("title", "戏闻");
					context.startActivity(i);
					break;
				case 3:
					Intent iii = new Intent(context, FundingDetailActivity.class);
					iii.putExtra("fundingId", list.get(position).subjectId + "");
					context.startActivity(iii);
					break;
				// Unknown types start nothing.
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the two text views of an inflated row for reuse.
	 */
	public class ViewHolder {

		TextView content;
		TextView time;

	}
}
