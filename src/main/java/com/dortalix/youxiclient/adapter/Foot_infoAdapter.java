/*
 * Builds the rows for a list of discussion entries and picks one of three row layouts for each
 * entry by how it relates to userName: the user's own top-level comment, another user's reply to
 * the user, or any other reply. getItemViewType chooses the type and getViewTypeCount reports
 * three types. getView inflates or reuses the matching layout through a ViewHolder, then fills it
 * with wording chosen by isWhoseFoot. Tapping a row opens a detail screen that is picked by the
 * entry's subjectType.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.pellevel.youxiclient.activity.OpearDetailActivity;
import com.dortalix.youxiclient.bean.Get_DiscussionListResponse;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;
import com.dortalix.youxiclient.widget.CircularImageView;

import java.util.List;

/**
 * 足迹-回复信息 Adapter
 */
public class Foot_infoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The adapter holds this list by reference and reads it on every call, so a null list fails in
	 * getCount.
	 */
	private List<Get_DiscussionListResponse.Discussionor> list;
	/**
	 * Compared with publishUserName and referPublishUserName to pick the row type; when it is
	 * null, every row becomes type 2.
	 */
	private String userName;
	/**
	 * A value of 1 writes the texts in the first person and 2 writes them with userName; any other
	 * value leaves those texts unset.
	 */
	private int isWhoseFoot;
	
	public Foot_infoAdapter(Context context,List<Get_DiscussionListResponse.Discussionor> list,String userName,int isWhoseFoot) {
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
	public int getItemViewType(int position) {
		// Worked example with userName "A": an entry published by A with referDiscussId 0 gives 0;
		// an entry published by B with referPublishUserName "A" gives 1; an entry that A publishes
		// as a reply (referDiscussId not 0) fails both tests and gives 2.
		return (userName != null &&
				userName.equals(list.get(position).publishUserName) &&
				list.get(position).referDiscussId == 0) ? 0 : 
				//回复我的
				(userName != null &&
				!userName.equals(list.get(position).publishUserName) &&
				userName.equals(list.get(position).referPublishUserName)) ? 1 :2;
		//1是回复我的	2是我为别人回复信息
				
	}
	
	/**
	 * The list recycles views per type, so getItemViewType must only return values from 0 up to
	 * this count minus one.
	 */
	private static final int TYPE_MAX_COUNT = 3;
	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int type = getItemViewType(position);
		// A recycled convertView only comes back for the same view type, so the holder from getTag
		// has the fields that this type's layout filled. The holder fields of the other layouts
		// stay null.
		if (convertView == null) {
			
			holder = new ViewHolder();
			
			switch (type) {
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_myfoot_info, null);
				holder.name = (TextView) convertView.findViewById(R.id.tite_name);
				holder.content = (TextView) convertView.findViewById(R.id.context);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.headimage = (CircularImageView) convertView.findViewById(R.id.fragment_my_center_userimage);
				convertView.setTag(holder);
				break;
				
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_myfoot_info2, null);
				holder.tite2 = (TextView) convertView.findViewById(R.id.tite_name2);
				holder.time2 = (TextView) convertView.findViewById(R.id.time2);
				convertView.setTag(holder);
				break;
				
			case 2:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_myfoot_info1, null);
				holder.publishUserName = (TextView) convertView.findViewById(R.id.publishUserName);
				holder.name1 = (TextView) convertView.findViewById(R.id.tite_name1);
				holder.content1 = (TextView) convertView.findViewById(R.id.context1);
				holder.time1 = (TextView) convertView.findViewById(R.id.time1);
				holder.headimage1 = (CircularImageView) convertView.findViewById(R.id.fragment_his_center_userimage);
				convertView.setTag(holder);
				break;

			default:
				break;
			}
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each type is filled inside its own try/catch, so a failing entry is logged and its row
		// is left partly filled instead of stopping the list.
		switch (type) {
		case 0:
			try {
				// subjectType 1, 3 and 2 pick the subject word in the title line; any other value
				// leaves the title text untouched.
				switch (list.get(position).subjectType) {
				case 1:
					if (isWhoseFoot == 1) {
						holder.tite2.setText("我评论了戏曲");
					} else if (isWhoseFoot == 2) {
						holder.tite2.setText(userName+"评论了戏曲");
					}
					break;

				case 3:
					if (isWhoseFoot == 1) {
						holder.tite2.setText("我评论了众筹");
					} else if (isWhoseFoot == 2) {
						holder.tite2.setText(userName+"评论了众筹");
					}
					break;
					
				case 2:
					if (isWhoseFoot == 1) {
						holder.tite2.setText("我评论了戏闻");
					} else if (isWhoseFoot == 2) {
						holder.tite2.setText(userName+"评论了戏闻");
					}
					break;

				default:
					break;
				}
				// A null or empty publishTime skips formatting and leaves the time view with
				// whatever text it already held.
				if (list.get(position).publishTime != null &&
						!"".equals(list.get(position).publishTime)) {
				holder.time2.setText(TimeUtil.getfromt(list.get(position).publishTime));
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("TAG", "足迹==我的回复信息0赋值出错");
			}
				
			break;

		case 1:
			try {
				holder.name.setText(list.get(position).publishUserName);
				if (list.get(position).content != null) {
						if (isWhoseFoot == 1) {
							holder.content.setText("回复我  " + list.get(position).content);
						} else if (isWhoseFoot == 2) {
							holder.content.setText("回复"+userName+" " + list.get(position).content);
						}
				}
				if (list.get(position).publishTime != null &&
						!"".equals(list.get(position).publishTime)) {
				holder.time.setText(TimeUtil.getfromt(list.get(position).publishTime));
				}
				
				// The load-failure drawable is set on the BitmapUtils config before display, so a
				// failed download shows friend_default. A null URL sets that drawable directly,
				// and a non-null URL is trimmed before loading.
				if (list.get(position).publishUserAvatarUrl != null) {
					BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).
					 defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.friend_default));
					//用户个人头像
					BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).display(
						holder.headimage,list.get(position).publishUserAvatarUrl.trim());
				} else {
					holder.headimage.setImageResource(R.drawable.friend_default);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("TAG", "足迹==我的回复信息1赋值出错");
			}
			
			break;

		case 2:
			try {
				if (isWhoseFoot == 1) {
					holder.publishUserName.setText("我回复了 ");
				} else if (isWhoseFoot == 2) {
					holder.publishUserName.setText(list.get(position).publishUserName+"回复了 ");
				}
				if (list.get(position).referPublishUserName != null) {
					holder.name1.setText(list.get(position).referPublishUserName);
				}
				// Blank or null content clears content1, so a reused row does not keep an earlier
				// reply's text.
				if (list.get(position).content != null && 
						!"".equals(list.get(position).content.trim())) {
					holder.content1.setText(list.get(position).content);
				} else {
					holder.content1.setText("");
				}
				if (list.get(position).publishTime != null &&
						!"".equals(list.get(position).publishTime)) {
				holder.time1.setText(TimeUtil.getfromt(list.get(position).publishTime));
				}
				
				// This row shows the avatar of the user being replied to
				// (referPublishUserAvatarUrl), not the avatar of the publisher.
				if (list.get(position).referPublishUserAvatarUrl != null) {
					BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).
					 defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.friend_default));
					//用户被评论人头像
					BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).display(
						holder.headimage1,list.get(position).referPublishUserAvatarUrl.trim());
				} else {
					holder.headimage1.setImageResource(R.drawable.friend_default);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("TAG", "足迹==我的回复信息2赋值出错");
			}
			
			default:
			break;
		}
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position. subjectId is turned into a string with +"" for the extra; subjectType values
		// other than 1 and 2, such as 3, do nothing on tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (list.get(position).subjectType) {
				case 1:
					Intent ii = new Intent(context,OpearDetailActivity.class);
					ii.putExtra("operaId", list.get(position).subjectId+"");
					context.startActivity(ii);
					break;
				case 2:
					Intent i = new Intent(context, NewDetailActivity.class);
					i.putExtra("newsId", list.get(position).subjectId+"");
					i.putExtra("title","戏闻");
					context.startActivity(i);
					break;
					
				default:
					break;
				}
			}
		});
		return convertView;
	}
	/**
	 * One holder class serves all three layouts: type 1 uses name, content, time and headimage;
	 * type 2 uses publishUserName and the fields ending in 1; type 0 uses tite2 and time2.
	 */
	public class ViewHolder{
		
		TextView  publishUserName; //格式：我回复了/用户名	+	回复了
		TextView name;			//用户名
		TextView content;		//内容
		TextView time;			//时间
		CircularImageView headimage; //头像
		
		TextView name1;			//用户名
		TextView content1;		//回复内容
		TextView time1;		//时间
		CircularImageView headimage1; //头像
		
		TextView  tite2;//标题
		TextView time2;		//时间
	}
}
