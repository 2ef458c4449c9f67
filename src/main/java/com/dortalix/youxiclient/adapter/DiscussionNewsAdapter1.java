/*
 * Binds a list of discussion entries to list rows, showing each publisher's name, a relative
 * publish time, the avatar and content with clickable parts. The constructor reads the current
 * user's name once from the "userinfo" SharedPreferences. Tapping an avatar compares that name
 * with the publisher's: a match restarts MainActivity, and any other name opens that user's home
 * page. Tapping the reply view passes the discussion's id, publisher name and content to the
 * callback given to the constructor. Rows are recycled through a ViewHolder kept in each row's
 * tag.
 */
package com.dortalix.youxiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.HisHomePage_Activity;
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse.Discussion;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;

import java.util.List;

public class DiscussionNewsAdapter1 extends BaseAdapter {
	String TAG="TAG";	
	private Context context;
	private List<Discussion> list;
	String currentUserName;
	OnClickTongYong1 jiekou;

	public DiscussionNewsAdapter1(Context context, List<Discussion> list,
			OnClickTongYong1 jiekou) {
		this.context = context;
		this.list = list;
		this.jiekou = jiekou;
		// 从SharedPreferences中取出当前用户的userName
		SharedPreferences sPreferences = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
		// The name is read once, when the adapter is built, and defaults to an empty string when
		// nothing is stored, so it is never null here.
		currentUserName = sPreferences.getString("userName", "");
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
		// The row position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated without a parent and its child views are cached in a ViewHolder;
		// a recycled row takes its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_discussion, null);
			holder.pl_image = (ImageView) convertView
					.findViewById(R.id.image_heard);// 头像
			holder.pl_titletv = (TextView) convertView
					.findViewById(R.id.tite_name);// 标题
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.pltime = (TextView) convertView.findViewById(R.id.pltime);// 评论时间
			holder.hftv = (TextView) convertView.findViewById(R.id.hftv);// 回复按钮
			holder.viewline = convertView.findViewById(R.id.viewline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is only logged, and the rest of that row keeps whatever it
		// showed before; the click listeners below are still set.
		try {
				// A missing name, time, avatar or content clears what a recycled row showed.
				if (null!=list.get(position).publishUserName&&!"".equals(list.get(position).publishUserName)) {
					holder.pl_titletv.setText(list.get(position).publishUserName);
				} else {
					holder.pl_titletv.setText("");
				}
				
				if (null!=list.get(position).publishTime&&!"".equals(list.get(position).publishTime)) {
					// DateTool.getLongAgo turns the stored publish time into the relative text
					// shown.
					holder.pltime.setText(DateTool.getLongAgo(list.get(position).publishTime));
				} else {
					holder.pltime.setText("");
				}
				
				if (null!=list.get(position).publishUserAvatarUrl) {
					// The shared BitmapUtils for the cache directory is given c3 as its
					// load-failed image before the URL is displayed, so a failed download looks
					// the same as a null URL.
					BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).defaultDisplayConfig
					.setLoadFailedDrawable(context
							.getResources().getDrawable(
									R.drawable.c3));
					BitmapUtils.getBitmapUtils(context,
							DirUtils.getCachePath().getPath()).display(
							holder.pl_image, list.get(position).publishUserAvatarUrl);
				} else {
					holder.pl_image.setImageResource(R.drawable.c3);
				}

				// The LinkMovementMethod is needed so the spans built by DataUtil.addClickablePart
				// react to taps; SPANNABLE keeps the text as spans.
				if (null != list.get(position).content&&!"".equals(list.get(position).content)) {
					holder.context
							.setMovementMethod(LinkMovementMethod.getInstance());
					holder.context.setText(
							DataUtil.addClickablePart(context,
									list.get(position).content),
							TextView.BufferType.SPANNABLE);
				} else {
					holder.context.setText("");
				}

		} catch (Exception e) {	
			LogUtil.e(TAG, "资讯讨论列表出错!");
		}

		// 为头像设置监听事件
		holder.pl_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Both names are trimmed before comparing, so " bob" and "bob" count as the
				// current user; if either name is null the tap does nothing.
				if ( list.get(position).publishUserName!=null&&currentUserName!=null) {
					Intent intent;
					if (currentUserName.trim().equals(
							list.get(position).publishUserName.trim())) {
						// All activities are finished before MainActivity is started with
						// payloadFlag 1, so the user's own page replaces the whole back stack.
						MyApplication.getInstance().finishAllActivity();
						intent = new Intent(context, MainActivity.class);
						intent.putExtra("payloadFlag", 1);
					}else {
						intent=new Intent(context,HisHomePage_Activity.class);
					}					
					// Both targets receive the publisher's name under "userName".
					intent.putExtra("userName", list.get(position).publishUserName);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.push_up_in, android.R.anim.fade_out);
				}else {
					return;
				}

			}

		});

		holder.hftv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind, so a recycled row always reports its
				// current position; the first argument is the fixed code 1 and discussId is sent
				// as a String.
				jiekou.onClickTongYong(1, list.get(position).discussId + "",list.get(position).publishUserName,list.get(position).content);
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row so later binds skip findViewById.
	 */
	public class ViewHolder {
		ImageView pl_image;
		TextView pl_titletv;
		TextView context;// 回复内容
		TextView pltime;// 内容时间
		TextView hftv;// 回复按钮
		View viewline;

	}
}
