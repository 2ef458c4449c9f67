/*
 * Shows a user's favourites as footprint rows: a line naming who collected which kind of item,
 * with its title, and a formatted creation time. isWhoseFoot 1 writes the line in the first
 * person, and 2 puts the given userName in front instead. Tapping a row opens the detail screen
 * that matches the item's targetType.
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
import com.dortalix.youxiclient.bean.GetFavorateListResponse.Favorate;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class Foot_FavorateAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list created here is replaced by the one passed to the constructor.
	 */
	private List<Favorate> list = new ArrayList<Favorate>();
	private int isWhoseFoot;
	private String userName;
	public Foot_FavorateAdapter(Context context, List<Favorate> list,
			String userName,int isWhoseFoot) {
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
			// targetType 1 is an opera, 2 a news item and 3 crowdfunding; type 0, other types and
			// an isWhoseFoot other than 1 or 2 set no content text. Example: isWhoseFoot 2,
			// userName "A", type 2 and title "T" give "A收藏了戏闻  T".
			switch (list.get(position).targetType) {
			case 0:
				
				break;
			case 1:
				if (isWhoseFoot==1) {//我的足迹
					holder.content
							.setText("我收藏了戏曲" +
									"  "+list.get(position).title);
				} else if (isWhoseFoot==2) {//ta的足迹	
					
					holder.content
					.setText(userName+"收藏了戏曲" +
							"  "+list.get(position).title);
				}
				
				break;
			case 2:
				if (isWhoseFoot==1) {
					holder.content
					.setText("我收藏了戏闻" +
							"  "+list.get(position).title);
				}else if (isWhoseFoot==2){
					holder.content
					.setText(userName+"收藏了戏闻"+
							"  "+list.get(position).title);
				}
				break;
			case 3:
				if (isWhoseFoot==1) {
					holder.content
					.setText("我收藏了众筹" +
							"  "+list.get(position).title);
				}else if (isWhoseFoot==2){
					holder.content
					.setText(userName+"收藏了众筹"+
							list.get(position).title);
				}
				break;
			default:
				break;
			}
			// The time is only written when createTime is neither null nor empty; if
			// TimeUtil.getfromt throws, the exception is swallowed and the time view keeps its
			// earlier text.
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
			// Only failures outside the time formatting reach this catch; they are printed and
			// logged, and the click listener below is still set.
			e.printStackTrace();
			LogUtil.e("TAG", "TA的足迹收藏信息赋值出错");
		}

		// targetType 1 opens the opera and 3 the crowdfunding project; any other type opens
		// NewDetailActivity with targetId as newsId and the title "戏闻".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i;
				switch (list.get(position).targetType) {
				case 1:
					i = new Intent(context, OpearDetailActivity.class);
					// Ids are sent as Strings built by appending "" to targetId.
					i.putExtra("operaId", list.get(position).targetId + "");
					break;
				case 3:
					i = new Intent(context, FundingDetailActivity.class);
					i.putExtra("fundingId", list.get(position).targetId + "");
					break;
				default:
					i=new Intent(context,NewDetailActivity.class);
					i.putExtra("newsId", list.get(position).targetId+"");
					i.putExtra("title", "戏闻");
				}
				// Every branch assigns the Intent, so a row tap always starts an activity.
				context.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's two text views so a recycled row skips findViewById.
	 */
	public class ViewHolder {

		TextView content;
		TextView time;

	}
}
