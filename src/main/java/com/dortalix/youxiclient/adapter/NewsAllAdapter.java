/*
 * Feeds a list of news groups to a ListView, one row per group, each row showing up to the first
 * two news items of that group with their thumbnails, titles and visit, grade, discussion and
 * favorite counts. getItemViewType picks one of two row layouts from the group's title. getView
 * inflates or recycles the matching layout through a ViewHolder kept in the view's tag, then binds
 * it. The row's more area calls back into the owning NewsFragment with the group's id and title,
 * and tapping either thumbnail opens NewDetailActivity with that item's newsId and the group title
 * as extras.
 */
package com.dortalix.youxiclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.NewDetailActivity;
import com.dortalix.youxiclient.bean.GetIndexNewsResponse;
import com.dortalix.youxiclient.fragment.NewsFragment;
import com.dortalix.youxiclient.utils.DirUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *全部资讯
 *游戏资讯list页 
 */
public class NewsAllAdapter extends BaseAdapter{
	/**
	 * Must match the two values getItemViewType returns, 0 and 1, so the ListView keeps a separate
	 * recycling pool for each layout and never hands a row of one layout to the other.
	 */
	private static final int TYPE_MAX_COUNT = 2;//视图类型总共
	private NewsFragment  newsFragment;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly; each entry is a group carrying a title, a groupId and its own news list.
	 */
	private List<GetIndexNewsResponse.NewsResponse> list =new ArrayList<GetIndexNewsResponse.NewsResponse>();//用来接收资讯列表 头条 资讯 视频
	private Context context;
	/**
	 * Shared by all calls: getView reassigns it on every call, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	public Long groupId;
	public NewsAllAdapter(Context context, List<GetIndexNewsResponse.NewsResponse> list,NewsFragment  newsFragment) {
		super();
		this.context = context;
		this.list = list;
		this.newsFragment=newsFragment;
		 // Sets the small placeholder as the load-failure image on the BitmapUtils instance
		 // obtained for the cache directory; getView later sets the large one before loading
		 // recommended thumbnails.
		 BitmapUtils bitmapUtils =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
		    bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.picture_notfound_small));//加载失败后显示的图片  小的图片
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
		// The position itself serves as the row id.
		return position;
	}

	/*
	 * 区分viewType，type的取值为0和1，0代表推荐（或没有标题），1代表其他分组
	 * 通过判断布局中的名字来设置type
	 */
	@Override
	public int getItemViewType(int position) {
		// A null title falls through to type 0, so the type 1 branch in getView always sees a
		// non-null title. Example: " 推荐 " trims to "推荐" and gives 0, while "视频" gives 1.
		if (list.get(position).title != null) {
			if ("推荐".equals(list.get(position).title.trim())) {
				return 0; // 内容为推荐
			} else {
				return 1; // 其他分组
			}
		}
		return 0;

	}	
	/*
	 * 设置类型总数，返回两个固定值， 0/1， 分别代表推荐 ，其他 布局
	 */
	   @Override
	    public int getViewTypeCount() {
	        return TYPE_MAX_COUNT;
	    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type decides both which layout is inflated and which binding branch runs below; a
		// recycled convertView comes from the pool of the same type.
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// 按当前所需的样式，确定new的布局
			switch (type) {
			case 0: // 推荐布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_news_tj, null);
				// Type 0 holders get news_tj but no video icons or news_others, and type 1 holders
				// get the reverse, so each binding branch below touches only the views its own
				// layout provides.
				holder.news_tj= (LinearLayout) convertView.findViewById(R.id.news_tj);
				holder.type_title = (TextView) convertView
						.findViewById(R.id.type_title);
				holder.all_reiamge1 = (LinearLayout) convertView
						.findViewById(R.id.all_reiamge1);
				holder.all_reiamge2 = (LinearLayout) convertView
						.findViewById(R.id.all_reiamge2);

				holder.title_value2 = (TextView) convertView
						.findViewById(R.id.title_value2);
				holder.title_value1 = (TextView) convertView
						.findViewById(R.id.title_value1);
				holder.more_relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.more_relativeLayout);

				// 热点 评论 分享
				holder.hits_tv1 = (TextView) convertView
						.findViewById(R.id.hits_tv1);
				holder.hits_tv2 = (TextView) convertView
						.findViewById(R.id.hits_tv2);

				holder.foucs_heartv1 = (TextView) convertView
						.findViewById(R.id.foucs_heartv1);
				holder.foucs_disscuion1 = (TextView) convertView
						.findViewById(R.id.foucs_disscuion1);
				holder.foucs_share1 = (TextView) convertView
						.findViewById(R.id.foucs_share1);

				holder.foucs_heartv2 = (TextView) convertView
						.findViewById(R.id.foucs_heartv2);
				holder.foucs_disscuion2 = (TextView) convertView
						.findViewById(R.id.foucs_disscuion2);
				holder.foucs_share2 = (TextView) convertView
						.findViewById(R.id.foucs_share2);

				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_news, null);
				holder.news_others=(LinearLayout) convertView.findViewById(R.id.news_others);
				// 头部标题 图片 标题
				holder.type_title = (TextView) convertView
						.findViewById(R.id.type_title);
				holder.all_reiamge1 = (LinearLayout) convertView
						.findViewById(R.id.all_reiamge1);
				holder.all_reiamge2 = (LinearLayout) convertView
						.findViewById(R.id.all_reiamge2);

				holder.title_value2 = (TextView) convertView
						.findViewById(R.id.title_value2);
				holder.title_value1 = (TextView) convertView
						.findViewById(R.id.title_value1);
				holder.more_relativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.more_relativeLayout);
				// 视频播放
				holder.viedo_play1 = (ImageView) convertView
						.findViewById(R.id.viedo_play1);
				holder.viedo_play2 = (ImageView) convertView
						.findViewById(R.id.viedo_play2);
				holder.hits_tv1 = (TextView) convertView
						.findViewById(R.id.hits_tv1);
				holder.hits_tv2 = (TextView) convertView
						.findViewById(R.id.hits_tv2);

				holder.foucs_heartv1 = (TextView) convertView
						.findViewById(R.id.foucs_heartv1);
				holder.foucs_disscuion1 = (TextView) convertView
						.findViewById(R.id.foucs_disscuion1);
				holder.foucs_share1 = (TextView) convertView
						.findViewById(R.id.foucs_share1);

				holder.foucs_heartv2 = (TextView) convertView
						.findViewById(R.id.foucs_heartv2);
				holder.foucs_disscuion2 = (TextView) convertView
						.findViewById(R.id.foucs_disscuion2);
				holder.foucs_share2 = (TextView) convertView
						.findViewById(R.id.foucs_share2);

				break;
			}
			// Caching the holder in the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			// 按当前所需的样式，确定显示的布局
			switch (type) {
			case 0:
				// Both types read the same tag; the holder found belongs to whichever layout this
				// view was inflated with, which matches the type because of the separate recycling
				// pools.
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			// Errors in the recommended row are logged rather than thrown, and the click wiring
			// after the switch still runs.
			try{
			if (list.get(position).title != null) {
				holder.type_title.setText(list.get(position).title);
			}
			// The recommended row reads items 0 and 1; with a single item only the first is bound.
			if (list.get(position).news.size()>0) {
				holder.news_tj.setVisibility(View.VISIBLE);

				// Any failure while filling counters falls back to zeros rather than leaving counts
				// from a recycled row.
				try {
					// 热点 评论 分享
					holder.hits_tv1.setText(list.get(position).news.get(0).visitCount
							+ "");
					// Second-item counters are written only when a second item exists; with a
					// single item the second half of the row is hidden further down.
					if (list.get(position).news.size() > 1) {
						holder.hits_tv2.setText(list.get(position).news.get(1).visitCount
								+ "");
					}

					holder.foucs_heartv1
							.setText(list.get(position).news.get(0).gradeCount
									+ "");
					holder.foucs_disscuion1
							.setText(list.get(position).news.get(0).discussionCount
									+ "");
					holder.foucs_share1
							.setText(list.get(position).news.get(0).favoriteCount
									+ "");

					if (list.get(position).news.size() > 1) {
						holder.foucs_heartv2
								.setText(list.get(position).news.get(1).gradeCount
										+ "");
						holder.foucs_disscuion2
								.setText(list.get(position).news.get(1).discussionCount
										+ "");
						holder.foucs_share2
								.setText(list.get(position).news.get(1).favoriteCount
										+ "");
					}
				} catch (Exception e) {
					holder.hits_tv1.setText("0");
					holder.hits_tv2.setText("0");

					holder.foucs_heartv1.setText("0");
					holder.foucs_disscuion1
							.setText("0");
					holder.foucs_share1.setText("0");

					holder.foucs_heartv2
							.setText("0");
					holder.foucs_disscuion2
							.setText("0");
					holder.foucs_share2.setText("0");
				}
				// 图片
				// 加载失败的图片
				BitmapUtils bitmapUtils =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
			    // Switches the failure image on the instance obtained for the cache path to the
			    // large placeholder before the recommended thumbnails are requested.
			    bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.picture_notfound_big));//加载失败后显示的图片  大的图片
				if (list.get(position).news.size()>0) {
					if (list.get(position).news.get(0).thumbPictureUrl!=null) {
						// 图片
						BitmapUtils bitmapUtils1 =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
					    // The URL is trimmed before loading, so surrounding whitespace in the
					    // response does not reach the image request.
					    bitmapUtils1.display(holder.all_reiamge1,
					    		list.get(position).news.get(0).thumbPictureUrl.trim());
					}
					if (list.get(position).news.size() > 1 && list.get(position).news.get(1).thumbPictureUrl!=null) {
						// 图片
						BitmapUtils bitmapUtils2 =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
						bitmapUtils2.display(holder.all_reiamge2,
								list.get(position).news.get(1).thumbPictureUrl.trim());
					}

					if (list.get(position).news.get(0).title!=null) {
						holder.title_value1.setText(list.get(position).news
								.get(0).title);
					}

					if (list.get(position).news.size() > 1 && list.get(position).news.get(1).title!=null) {
						holder.title_value2.setText(list.get(position).news
								.get(1).title);
					}
				}
			}else{
				// An empty group hides the whole recommended block rather than showing items bound
				// earlier to this recycled view.
				holder.news_tj.setVisibility(View.GONE);
			}
		
			}catch(Exception e){
				Log.e("TAG", "戏闻列表出错");
			}
			break;
		case 1:
			try{
			if (list.get(position).title != null) {
				holder.type_title.setText(list.get(position).title);
				// Example: a group titled "视频" shows play icons over both thumbnails; any other
				// title hides them, which also resets icons left visible on a recycled row.
				if ("视频".equals(list.get(position).title.trim())) {
                    
					holder.viedo_play1.setVisibility(View.VISIBLE);
					holder.viedo_play2.setVisibility(View.VISIBLE);
				}else{
					
					holder.viedo_play1.setVisibility(View.GONE);
					holder.viedo_play2.setVisibility(View.GONE);
				}
				
			}
			
			if (list.get(position).news.size()>0) {
				holder.news_others.setVisibility(View.VISIBLE);
				// One item binds the first half of the row; two or more bind the first two items.
				if (list.get(position).news.size() == 1) {

					// Counter failures in this branch are swallowed without writing zeros, unlike
					// the recommended branch.
					try {

						// 热点 评论 分享
						holder.hits_tv1
								.setText(list.get(position).news.get(0).visitCount
										+ "");
						holder.foucs_heartv1
								.setText(list.get(position).news.get(0).gradeCount
										+ "");
						holder.foucs_share1
								.setText(list.get(position).news.get(0).favoriteCount
										+ "");
						holder.foucs_disscuion1
								.setText(list.get(position).news.get(0).discussionCount
										+ "");

					} catch (Exception e) {
					}
					if (list.get(position).news.get(0).title!=null) {
						holder.title_value1.setText(list.get(position).news
								.get(0).title);
					}
					if (list.get(position).news.get(0).thumbPictureUrl!=null) {
						// 图片
						BitmapUtils bitmapUtils1 =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
					    bitmapUtils1.display(holder.all_reiamge1,
					    		list.get(position).news.get(0).thumbPictureUrl.trim());

					}

				} else if (list.get(position).news.size() >= 2) {
					
					try {
						
						// 热点 评论 分享
						holder.hits_tv1
						.setText(list.get(position).news.get(0).visitCount
								+ "");
						holder.hits_tv2
						.setText(list.get(position).news.get(1).visitCount
								+ "");
						holder.foucs_heartv1
						.setText(list.get(position).news.get(0).gradeCount
								+ "");
						holder.foucs_disscuion1
						.setText(list.get(position).news.get(0).discussionCount
								+ "");
						holder.foucs_share1
						.setText(list.get(position).news.get(0).favoriteCount
								+ "");
						
						holder.foucs_heartv2
						.setText(list.get(position).news.get(1).gradeCount
								+ "");
						holder.foucs_disscuion2
						.setText(list.get(position).news.get(1).discussionCount
								+ "");
						holder.foucs_share2
						.setText(list.get(position).news.get(1).favoriteCount
								+ "");
					} catch (Exception e) {
					}
							if (list.get(position).news.get(0).title!=null) {
								holder.title_value1.setText(list.get(position).news
										.get(0).title);
							}
							if (list.get(position).news.get(0).thumbPictureUrl!=null) {
								// 图片
								BitmapUtils bitmapUtils1 =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
							    bitmapUtils1.display(holder.all_reiamge1,
							    		list.get(position).news.get(0).thumbPictureUrl.trim());
							}
							
							
							if (list.get(position).news.get(1).title!=null) {
								holder.title_value2.setText(list.get(position).news
										.get(1).title);
							}
							if (list.get(position).news.get(1).thumbPictureUrl!=null) {
								// 图片
								BitmapUtils bitmapUtils2 =BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath());
							    bitmapUtils2.display(holder.all_reiamge2,
							    		list.get(position).news.get(1).thumbPictureUrl.trim());
							}
				}
			
			}else{
				
				// Hides the item block for an empty group, mirroring the news_tj handling of type
				// 0 rows.
				holder.news_others.setVisibility(View.GONE);
			}
			
			
			
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e("TAG", "戏闻列表出错");
		}
		break;
		
	}
	// Replaced on every bind so a recycled row calls back with this position's groupId and title;
	// list and position are read when the click happens, not when the handler is set.
	holder.more_relativeLayout.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 点击去到推荐 头条 资讯 视频内容
			newsFragment.onClickTongYong(list.get(position).groupId,
					list.get(position).title);
		}
	});
	// Only rows with at least one item get a new handler on the first image, since the handler
	// reads item 0.
	if (list.get(position).news.size()>0) {
	holder.all_reiamge1.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// newsId is sent as a String built by concatenation, and the group title is added only
			// when non-null.
			Intent i = new Intent(context, NewDetailActivity.class);
			i.putExtra("newsId",
					""+list.get(position).news.get(0).newsId);
			if (list.get(position).title != null) {
				i.putExtra("title", list.get(position).title);
			}
			context.startActivity(i);
		}
	});}
	// The second item's half of the row shows, and its image is wired, only when a second item
	// exists.
	((View) holder.all_reiamge2.getParent()).setVisibility(list.get(position).news.size() > 1 ? View.VISIBLE : View.INVISIBLE);
	if (list.get(position).news.size()>1) {
	// 第二张图片去到游戏戏闻的详情
	holder.all_reiamge2.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, NewDetailActivity.class);
			i.putExtra("newsId",
					""+list.get(position).news.get(1).newsId);
			if (list.get(position).title != null) {
				i.putExtra("title", list.get(position).title);
			}
			context.startActivity(i);
		}
	});}
		return convertView;
	}

	/**
	 * Holds view references for either layout; fields whose views the inflated layout does not
	 * provide stay null.
	 */
	public class ViewHolder {
		LinearLayout news_tj, news_others;
		TextView type_title;
		LinearLayout all_reiamge1;
		LinearLayout all_reiamge2;
		TextView title_value2;
		TextView title_value1;
		RelativeLayout more_relativeLayout;
		// 热点评论分享
		TextView hits_tv1;

		TextView foucs_heartv1;
		TextView foucs_disscuion1;
		TextView foucs_share1;

		TextView hits_tv2;

		TextView foucs_heartv2;
		TextView foucs_disscuion2;
		TextView foucs_share2;
		ImageView viedo_play1;// 视频播放
		ImageView viedo_play2;
	}
}
