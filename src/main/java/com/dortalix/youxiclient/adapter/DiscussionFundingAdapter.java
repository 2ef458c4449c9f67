/*
 * Feeds a ListView whose first row is a header (comment count, the signed-in user's avatar and a
 * compose box) and whose other rows each show one discussion from the list. getItemViewType
 * separates position 0 from the rest. getView then inflates or reuses a ViewHolder for that type,
 * binds the data and attaches click listeners on every call. Compose and reply taps go to the
 * OnClickTongYong1 callback with an action code, while avatar taps start activities directly. The
 * header's count comes from setdata, and the signed-in name is read once from the userinfo
 * preferences in the constructor.
 */
package com.dortalix.youxiclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.HisHomePage_Activity;
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;

import java.util.List;

public class DiscussionFundingAdapter extends BaseAdapter{
	//2种条目类型：头部，讨论
    private static final int TYPE_MAX_COUNT = 2;  
    //CELL数据  
    private List<DiscussionGetListResponse.Discussion> list;  
    //上下文  
    private Context context;
	String TAG = "TAG";
	public int subjectType;
	public String subjectId;
	/**
	 * Receives compose requests (code 2, no payload) and reply requests (code 1 with the row's
	 * discussId as a string, its author and its content), so the listener tells them apart by the
	 * first argument.
	 */
	OnClickTongYong1 jiekou;
	/**
	 * Set only through setdata, so it stays 0 until the first call and the header reads 0条评论
	 * before then.
	 */
	private int totalCount;
	
	boolean isLogin;
	
	/**
	 * Read in the constructor from the userinfo preferences, defaulting to "" when no userName is
	 * stored; row avatar taps compare it with each author to choose the destination.
	 */
	public String currentUserName;
	public DiscussionFundingAdapter(Context context, List<DiscussionGetListResponse.Discussion> list,int subjectType,String subjectId,OnClickTongYong1 jiekou) {  
       this.context = context;  
       this.list = list;  
       this.subjectType = subjectType;
       this.subjectId = subjectId;
       this.jiekou = jiekou;
       // Sets drawable c3 as the load-failed image on the BitmapUtils for the cache directory;
       // this instance is not kept, and getView fetches one again for each image it displays.
       String CACHE_PATH = DirUtils.getCachePath().getPath();
       BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,CACHE_PATH);
		bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(
				context.getResources().getDrawable(
						R.drawable.c3));
		SharedPreferences sPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		currentUserName = sPreferences.getString("userName", "");
    }
	
	/**
	 * Takes effect the next time the header row is bound, for example after notifyDataSetChanged;
	 * it does not refresh the list itself.
	 */
	public void setdata(int totalCount){
		this.totalCount = totalCount;
		
	}
	
	@Override
	public int getCount() {
		// The header takes position 0, so the list's first element is counted here but its fields
		// are never drawn; discussions appear from index 1 onward.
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
        // Only position 0 maps to the header type, and both values stay below getViewTypeCount,
        // which ListView requires for recycling by type.
        return (position == 0) ? 0 : 1;  
    }  
  
    @Override  
    public int getViewTypeCount() {  
        return TYPE_MAX_COUNT;  
    }  
    
	/**
	 * ListView only hands back a convertView of the same type, so the tag cast finds a holder
	 * whose fields for that type were filled at inflation.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
        int type = getItemViewType(position);  
        if (convertView == null) {  
           holder = new ViewHolder();  
           switch (type) {  
           //头部
           case 0:  
              convertView = LayoutInflater.from(context).inflate(  
                      R.layout.adapter_header_discussion, null);  
	              holder.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
	              holder.discuss_editetxt = (TextView) convertView.findViewById(R.id.discuss_editetxt);
	              holder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
              break;  
           //讨论条目
           case 1:  
              convertView = LayoutInflater.from(context).inflate(  
              R.layout.adapter_discussion, null);  
	           holder.pl_image = (ImageView) convertView.findViewById(R.id.image_heard);
	           holder.pl_titletv = (TextView) convertView.findViewById(R.id.tite_name);
	           holder.context = (TextView) convertView.findViewById(R.id.context);
	           holder.pltime = (TextView) convertView.findViewById(R.id.pltime);
	           holder.hftv = (TextView) convertView.findViewById(R.id.hftv);
              	break;  
           default:  
              break;  
           }  
          // Storing the holder in the tag lets later calls reuse the looked-up views instead of
          // calling findViewById again.
          convertView.setTag(holder);  
       } else {  
          switch (type) {  
          case 0:  
             holder = (ViewHolder) convertView.getTag();  
             break;  
          case 1:  
             holder = (ViewHolder) convertView.getTag();  
          break;  
          default:  
             break;    
          }  
       }  
        switch (type) {  
           case 0:
           	try{
           	// For example, totalCount 12 shows 12条评论.
           	holder.pingluncount.setText(String.valueOf(totalCount)+"条评论");
           	SharedPreferences sPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
           	// Null when no avatar URL is saved, in which case the header image is left unchanged.
           	String headurl = sPreferences.getString("savatarUrl", null);
           	if (headurl != null) {
					BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(
							context, DirUtils.getCachePath().getPath());
					// 动态加载图片
					bitmapUtils.display(holder.user_image,
							headurl);
				}
           	}catch(Exception e){
           		e.printStackTrace();
           		Log.e(TAG, "众筹讨论列表出错");
           	}
           	holder.discuss_editetxt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						jiekou.onClickTongYong(2, null,null,null);
						
					}
				});
           	holder.user_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls finishAllActivity on the application before starting MainActivity with
					// payloadFlag 1 and the signed-in name; the cast below requires the context to
					// be an Activity.
					if (currentUserName!=null) {
						Intent i = new Intent(context, MainActivity.class);
						i.putExtra("payloadFlag", 1);
						i.putExtra("userName", currentUserName);
						MyApplication.getInstance().finishAllActivity();
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.push_up_in,
								android.R.anim.fade_out);
					}
				}
			});
           	
              break;
           
           case 1:
           	try{
           	// Fields that are null or empty clear what a recycled row showed.
           	if (list.get(position).publishUserName!=null&&!"".equals(list.get(position).publishUserName)) {
					holder.pl_titletv.setText(list.get(position).publishUserName);
				} else {
					holder.pl_titletv.setText("");
				}
           	if (list.get(position).publishTime!=null&&!"".equals(list.get(position).publishTime)) {
           		holder.pltime.setText(DateTool.getLongAgo(list.get(position).publishTime));
					
				} else {
					holder.pltime.setText("");
				}
           	if (list.get(position).publishUserAvatarUrl!=null) {
					BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(
							context, DirUtils.getCachePath().getPath());
					// 动态加载图片
					bitmapUtils.display(holder.pl_image,
							list.get(position).publishUserAvatarUrl);
				} else {
					holder.pl_image.setImageResource(R.drawable.c3);
				}
           	// Empty content is cleared too, so recycled rows never show stale content.
           	if (list.get(position).content!=null&&!"".equals(list.get(position).content )) {
           		holder.context.setMovementMethod(LinkMovementMethod.getInstance());
           		holder.context.setText(DataUtil.addClickablePart(context,list.get(position).content ), BufferType.SPANNABLE); 
				}else {
					holder.context.setText("");
				}
           	
           	}catch(Exception e){
           		e.printStackTrace();
           		Log.e(TAG, "众筹讨论列表出错");
           	}
           	// Listeners are set again on every bind because a holder's views move between
           	// positions, and each one captures the final position it was bound for.
           	holder.pl_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (list.get(position).publishUserName!=null&&currentUserName!=null) {
						Intent i;
						// Names are trimmed before comparing: signed-in "u1 " and author "u1"
						// match, so the tap calls finishAllActivity and opens MainActivity with
						// payloadFlag 1. Any other author opens HisHomePage_Activity. Both carry
						// the author's name as userName.
						if (currentUserName.trim().equals(list.get(position).publishUserName.trim())) {
							MyApplication.getInstance().finishAllActivity();
							 i = new Intent(context,
										MainActivity.class);
							i.putExtra("payloadFlag", 1);
						}else {
							i = new Intent(context,
									HisHomePage_Activity.class);
							
						}
						i.putExtra("userName", list.get(position).publishUserName);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.push_up_in,
								android.R.anim.fade_out);
					}
				}
			});
           	
           	holder.hftv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Values are read from the list when the tap happens, not when the row was
					// bound, and discussId is turned into a String by concatenation.
					jiekou.onClickTongYong(1, list.get(position).discussId+"",list.get(position).publishUserName,list.get(position).content);
				}
			});
           	
              break;
              
           default:  
              break;  
           } 
		return convertView;
	}

	
	
	/**
	 * One class serves both row types: a header holder fills only pingluncount, discuss_editetxt
	 * and user_image, and a discussion holder fills only the other five fields.
	 */
	public class ViewHolder{  
        ImageView pl_image,user_image;  
        TextView pl_titletv;
        TextView context,pingluncount,discuss_editetxt,pltime;
        TextView hftv;
    }
	
}
