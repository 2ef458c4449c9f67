/*
 * Feeds a ListView with three kinds of rows for one topic's discussion page. Row 0 is a header
 * with the topic's details, the average rating and a per-star breakdown. Row 1 is a composer row
 * with the comment count and the logged-in user's avatar. Every later row shows one comment from
 * the list. The list arrives through the constructor, while the topic detail, rating counts,
 * comment total, refresh flag and the user's own score arrive through setdata and are read on the
 * next getView. Taps are passed to the two callback interfaces as int codes, or start the map,
 * home or profile activities directly.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.HisHomePage_Activity;
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.bean.OpearGetDetailResponse;
import com.dortalix.youxiclient.jiekou.OnClickTongYong;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.map.MapActivity;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rows map one-to-one to list positions, so the list's size must also count the header and
 * composer rows. The list's first two entries are never read as comments. A list of two or fewer
 * entries shows no comment rows.
 */
public class DiscussionOpearAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * The constructor replaces this empty list with the caller's list, keeping the same reference,
	 * so later changes the caller makes to that list show up in getCount and getView.
	 */
	private List<DiscussionGetListResponse.Discussion> list = new ArrayList<DiscussionGetListResponse.Discussion>();
	/**
	 * Must equal the number of distinct values getItemViewType returns (0, 1 and 2). The ListView
	 * keeps a separate recycle pool for each type, which is what lets getView cast a recycled
	 * view's tag to a holder filled for that same layout.
	 */
	private final static int TYPE_MAX_COUNT = 3;
	public String subjectId;// 话题
	public int subjectType;// 话题类型
	// 评分、评论、回复的回调
	OnClickTongYong1 jiekou;
	// 去评论列表的回调
	OnClickTongYong jiekouty;
	// 话题详情
	OpearGetDetailResponse op;
	/**
	 * Rating breakdown from setdata: each key is a star value as a decimal string and each value
	 * is how many ratings gave it. Every key counts toward the average, but the bars read only the
	 * keys "1" to "5".
	 */
	Map<String, Integer> map;
	/**
	 * The current user's own rating. Values 1 to 5 pick a worded label and any larger value shows
	 * the plain label; all positive values get the icon_star drawable, while zero or less gets
	 * icon_star1.
	 */
	int score;// 评分
	private int totalCount;// 总的评论数
	String TAG = "TAG";
	public String currentUserName;// 当前登录用户名
	/**
	 * Adapter-wide toggle for the rating breakdown panel: a tap while it is true makes the panel
	 * visible and clears it, and the next tap hides the panel and sets it again. It lives here
	 * rather than in the holder, so rebinding the header does not reset it.
	 */
	public boolean isPinglun = true;// 评分详情是否收起
	/**
	 * When false, getView skips rebinding the header's cover picture and text fields, so they keep
	 * what the view last showed; the comment count and rating summary are still refreshed.
	 */
	boolean isFrsehflag = true;// 是否刷新

	/**
	 * Reads the logged-in user name from the userinfo preferences once, defaulting to an empty
	 * string; later changes to that preference are not picked up unless currentUserName is
	 * reassigned.
	 */
	public DiscussionOpearAdapter(Context ctx,
			List<DiscussionGetListResponse.Discussion> list, int subjectType,
			String subjectId, OnClickTongYong1 jiekou, OnClickTongYong jiekouty) {
		this.context = ctx;
		this.list = list;
		this.subjectType = subjectType;
		this.subjectId = subjectId;
		this.jiekou = jiekou;
		this.jiekouty = jiekouty;
		currentUserName = this.context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE).getString("userName", "");
	}

	/**
	 * Only stores the values; nothing is redrawn here, so they appear when the ListView next calls
	 * getView for the header and composer rows.
	 */
	public void setdata(OpearGetDetailResponse op,
			Map<String, Integer> evaluationCountMap, int totalCount,
			boolean isFrsehflag, int score) {
		this.op = op;
		this.map = evaluationCountMap;
		this.totalCount = totalCount;
		this.isFrsehflag = isFrsehflag;
		this.score = score;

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
		// The position doubles as the row id, so an id follows the slot rather than the comment in
		// it.
		return position;
	}

	public int getItemViewType(int position) {
		// Example: position 0 gives 0 (header), position 1 gives 1 (composer), and position 5
		// gives 2 (comment).
		return position == 0 ? 0 : (position == 1 ? 1 : 2);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * The annotation covers setLayerType, which needs API 11. Binding runs in two stages: first a
	 * fresh view is inflated and its views looked up, or a recycled view's holder is fetched from
	 * its tag. Then the holder is filled from adapter state for the row type, and click listeners
	 * are attached again on every bind.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final int type = getItemViewType(position);
		// Layouts are inflated with a null parent, so the root's XML layout parameters are not
		// applied. Only the views of this row's layout are looked up, and the holder's other
		// fields stay null.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:// 第一个显示图片
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_opear_header_discussion, null);
				holder.score_tv = (TextView) convertView
						.findViewById(R.id.score_tv);
				holder.score_image = (ImageView) convertView
						.findViewById(R.id.score_image);
				holder.xiline = convertView.findViewById(R.id.xiline);
				holder.operadetail_titleimage1 = (ImageView) convertView
						.findViewById(R.id.operadetail_titleimage1);
				holder.operadetail_titleimage1_lin = (LinearLayout) convertView
						.findViewById(R.id.operadetail_titleimage1_lin);

				holder.plcount_tv = (TextView) convertView
						.findViewById(R.id.plcount_tv);
				holder.score_pinglun = (LinearLayout) convertView
						.findViewById(R.id.score_lin);
				holder.pingfen_detail = (LinearLayout) convertView
						.findViewById(R.id.pingfen_detail);

				holder.operadetail_intro = (TextView) convertView
						.findViewById(R.id.operadetail_intro);
				holder.operadetail_titleimage = (ImageView) convertView
						.findViewById(R.id.operadetail_titleimage_thum);
				holder.operadetail_titletv = (TextView) convertView
						.findViewById(R.id.operadetail_titletv);
				holder.operadetail_beginDatetv = (TextView) convertView
						.findViewById(R.id.operadetail_beginDatetv);
				holder.operadetail_venueAddresstv = (TextView) convertView
						.findViewById(R.id.operadetail_venueAddresstv);
				holder.operadetail_venueNametv = (TextView) convertView
						.findViewById(R.id.operadetail_venueNametv);

				holder.venueNametv = (TextView) convertView
						.findViewById(R.id.venueNametv);

				holder.paly_adress = (RelativeLayout) convertView
						.findViewById(R.id.paly_adress);
				holder.venueAddresstv = (TextView) convertView
						.findViewById(R.id.venueAddresstv);

				holder.pingfen_tv = (TextView) convertView
						.findViewById(R.id.pingfen_tv);
				holder.pingfen_lin = (RelativeLayout) convertView
						.findViewById(R.id.pingfen_lin);

				holder.xixi_baifenbi5 = (TextView) convertView
						.findViewById(R.id.xixi_baifenbi5);
				holder.xixi_baifenbi6 = (TextView) convertView
						.findViewById(R.id.xixi_baifenbi6);
				holder.xixi_baifenbi7 = (TextView) convertView
						.findViewById(R.id.xixi_baifenbi7);
				holder.xixi_baifenbi8 = (TextView) convertView
						.findViewById(R.id.xixi_baifenbi8);
				holder.xixi_baifenbi9 = (TextView) convertView
						.findViewById(R.id.xixi_baifenbi9);

				holder.score_image1 = (ImageView) convertView
						.findViewById(R.id.score_image1);
				holder.score_image2 = (ImageView) convertView
						.findViewById(R.id.score_image2);
				holder.score_image3 = (ImageView) convertView
						.findViewById(R.id.score_image3);
				holder.score_image4 = (ImageView) convertView
						.findViewById(R.id.score_image4);

				holder.score_changdu_image5 = convertView
						.findViewById(R.id.score_changdu_image5);
				holder.score_changdu_image6 = convertView
						.findViewById(R.id.score_changdu_image6);
				holder.score_changdu_image7 = convertView
						.findViewById(R.id.score_changdu_image7);
				holder.score_changdu_image8 = convertView
						.findViewById(R.id.score_changdu_image8);
				holder.score_changdu_image9 = convertView
						.findViewById(R.id.score_changdu_image9);

				break;
			case 1:// 第二个显示评论
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_header_discussion, null);
				holder.pingluncount = (TextView) convertView
						.findViewById(R.id.pingluncount);
				holder.discuss_editetxt = (TextView) convertView
						.findViewById(R.id.discuss_editetxt);
				holder.user_image = (ImageView) convertView
						.findViewById(R.id.user_image);
				break;
			case 2:// 其余的显示所有的评论
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_discussion, null);

				holder.pl_image = (ImageView) convertView
						.findViewById(R.id.image_heard);// 评论人的头像
				holder.pl_titletv = (TextView) convertView
						.findViewById(R.id.tite_name);// 评论人的名称
				holder.context = (TextView) convertView
						.findViewById(R.id.context);// 评论的内容
				holder.pltime = (TextView) convertView
						.findViewById(R.id.pltime);// 评论的时间
				holder.hftv = (TextView) convertView.findViewById(R.id.hftv);// 回复
				break;
			}
			// Storing the holder as the tag lets a recycled view of the same type skip all the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			// The ListView hands back only a view of the same type, so in every case the tag holds
			// a holder filled for this row's layout.
			switch (type) {
			case 0:// 第一个显示讨论的名称
				holder = (ViewHolder) convertView.getTag();
				break;
			case 1:// 第二个显示讨论的按钮数和评论回复按钮
				holder = (ViewHolder) convertView.getTag();
				break;
			case 2:
				holder = (ViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:// 第一个显示讨论的名称
			// Any exception in the header binding, such as a non-numeric map key or a missing body
			// in op, is logged and abandons the rest of this try. Fields not yet written keep what
			// the view showed before. The own-rating label and the click listeners below are still
			// set.
			try {
				holder.xiline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				if (op != null) {
					if (isFrsehflag) {
						// The small not-found drawable is set as the load-failure image first, and
						// then the trimmed cover URL is loaded into the LinearLayout container
						// rather than an ImageView.
						if (op.body.item.coverPictureUrl != null) {
							BitmapUtils.getBitmapUtils(context,
									DirUtils.getCachePath().getPath()).defaultDisplayConfig
									.setLoadFailedDrawable(context.getResources()
											.getDrawable(R.drawable.picture_notfound_small));

							BitmapUtils.getBitmapUtils(context,
									DirUtils.getCachePath().getPath())
									.display(
											holder.operadetail_titleimage1_lin,
											op.body.item.coverPictureUrl.trim()); // 图片
						}
						if (op.body.item.title != null) {
							holder.operadetail_titletv
									.setText(op.body.item.title);// 标题
						}
						// 时间
						if ((op.body.item.startDate != null)
								&& !"".equals(op.body.item.startDate)) {
							holder.operadetail_beginDatetv
									.setText("时间："
											+ TimeUtil
													.getymd(op.body.item.startDate)
											+ "—"
											+ TimeUtil
													.getymd(op.body.item.endDate));// 日期
						}

						// 时间
						if ((op.body.item.startDate != null)
								&& !"".equals(op.body.item.startDate)) {
							holder.operadetail_beginDatetv
									.setText("时间："
											+ TimeUtil
													.getymd(op.body.item.startDate)
											+ "—"
											+ TimeUtil
													.getymd(op.body.item.endDate));// 日期
						}

						// Venue name and address are each written twice: once with a label prefix
						// in the detail block, and once in the address row whose tap opens the
						// map.
						if (op.body.item.venueAddress != null) {
							holder.operadetail_venueAddresstv
									.setText("地点：" + op.body.item.venueAddress);// 地点
						}
						if (op.body.item.venueName != null) {
							holder.operadetail_venueNametv
									.setText("场馆：" + op.body.item.venueName);// 场馆
						}
						if (op.body.item.venueName != null) {
							holder.venueNametv.setText(op.body.item.venueName);// 场馆
						}
						if (op.body.item.venueAddress != null) {
							holder.venueAddresstv
									.setText("地址：" + op.body.item.venueAddress);// 地点
						}
						if (op.body.item.intro != null) {
							holder.operadetail_intro
									.setText(op.body.item.intro);// 简介
						}

					}
					holder.plcount_tv.setText(totalCount + "条评论");// 评论数

				} else {
					// This toast appears on every header bind while no detail has been set,
					// including any bind before setdata is first called.
					Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
				}
				// The average is the count-weighted mean of the star keys: the sum of star times
				// count, divided by the total count.
				long evaluation_total = 0;
				long evaluation_count = 0;
				if (map != null) {
					Set<String> countKey = map.keySet();// 评分的个数
					Iterator<String> it = countKey.iterator();
					while (it.hasNext()) {
						String item = it.next();
						// Each key must parse as an integer. A non-numeric key throws here and
						// ends the header binding through the catch below.
						int socre_item = Integer.parseInt(item);
						evaluation_total += socre_item * map.get(item);
						evaluation_count += map.get(item);
					}
					if (evaluation_count != 0) {
						double score_total;
						// The division is done in long arithmetic as 100 * total / count, which
						// truncates; the result is then scaled back by 100 and shown to one
						// decimal. Example: {"5": 2, "4": 1} gives total 14 and count 3, 1400 / 3
						// = 466, so score_total is 4.66 and the text reads 4.7分.
						DecimalFormat fnum = new DecimalFormat("##0.0");
						score_total = (Double.parseDouble(fnum
								.format(100 * evaluation_total
										/ evaluation_count)) / 100.0);
						holder.score_tv.setText(fnum.format(score_total)
								+ "分");// 总的评分
						// 评分的
						if ((0 < score_total) && (score_total <= 1.0)) {

							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total > 1.0) && (score_total < 1.5)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total >= 1.5) && (score_total <= 2.0)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total > 2.0) && (score_total < 2.5)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total >= 2.5) && (score_total <= 3.0)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total > 3.0) && (score_total < 3.5)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total >= 3.5) && (score_total <= 4.0)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total > 4.0) && (score_total < 4.5)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_22);
						} else if ((score_total >= 4.5) && (score_total <= 5.0)) {
							holder.score_image
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image1
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image2
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image3
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
							holder.score_image4
									.setBackgroundResource(R.drawable.icon_star_yellow_selected_22);
						}
						//每一项评分的宽度以及百分比
						if (map.get("5") != null) {
							LayoutParams params5 = holder.score_changdu_image5
									.getLayoutParams();
							params5.width = (int) (150 * Double
									.parseDouble(DataUtil.percentToOne(
											Integer.parseInt(map.get("5")
													.toString()), evaluation_count)) / 100);
							holder.score_changdu_image5.setLayoutParams(params5);
							holder.xixi_baifenbi5
									.setText(""
											+ DataUtil.percentToOne(
													Integer.parseInt(map.get("5")
															.toString()),
													evaluation_count) + "%");
						} else {
							LayoutParams params5 = holder.score_changdu_image5
									.getLayoutParams();
							params5.width = 0;
							holder.score_changdu_image5.setLayoutParams(params5);
							holder.xixi_baifenbi5.setText("0.0%");
						}
						if (map.get("4") != null) {
							LayoutParams params6 = holder.score_changdu_image6
									.getLayoutParams();
							params6.width = (int) (150 * Double
									.parseDouble(DataUtil.percentToOne(
											Integer.parseInt(map.get("4")
													.toString()), evaluation_count)) / 100);
							holder.score_changdu_image6.setLayoutParams(params6);
							holder.xixi_baifenbi6
									.setText(""
											+ DataUtil.percentToOne(
													Integer.parseInt(map.get("4")
															.toString()),
													evaluation_count) + "%");
						} else {
							LayoutParams params6 = holder.score_changdu_image6
									.getLayoutParams();
							params6.width = 0;
							holder.score_changdu_image6.setLayoutParams(params6);
							holder.xixi_baifenbi6.setText("0.0%");
						}
						if (map.get("3") != null) {
							LayoutParams params7 = holder.score_changdu_image7
									.getLayoutParams();
							params7.width = (int) (150 * Double
									.parseDouble(DataUtil.percentToOne(
											Integer.parseInt(map.get("3")
													.toString()), evaluation_count)) / 100);
							holder.score_changdu_image7.setLayoutParams(params7);
							holder.xixi_baifenbi7
									.setText(""
											+ DataUtil.percentToOne(
													Integer.parseInt(map.get("3")
															.toString()),
													evaluation_count) + "%");
						} else {
							LayoutParams params7 = holder.score_changdu_image7
									.getLayoutParams();
							params7.width = 0;
							holder.score_changdu_image7.setLayoutParams(params7);
							holder.xixi_baifenbi7.setText("0.0%");
						}
						if (map.get("2") != null) {
							LayoutParams params8 = holder.score_changdu_image8
									.getLayoutParams();
							params8.width = (int) (150 * Double
									.parseDouble(DataUtil.percentToOne(
											Integer.parseInt(map.get("2")
													.toString()), evaluation_count)) / 100);
							holder.score_changdu_image8.setLayoutParams(params8);
							holder.xixi_baifenbi8
									.setText(""
											+ DataUtil.percentToOne(
													Integer.parseInt(map.get("2")
															.toString()),
													evaluation_count) + "%");
						} else {
							LayoutParams params8 = holder.score_changdu_image8
									.getLayoutParams();
							params8.width = 0;
							holder.score_changdu_image8.setLayoutParams(params8);
							holder.xixi_baifenbi8.setText("0.0%");
						}
						if (map.get("1") != null) {
							LayoutParams params9 = holder.score_changdu_image9
									.getLayoutParams();
							params9.width = (int) (150 * Double
									.parseDouble(DataUtil.percentToOne(
											Integer.parseInt(map.get("1")
													.toString()), evaluation_count)) / 100);
							holder.score_changdu_image9.setLayoutParams(params9);
							holder.xixi_baifenbi9
									.setText(""
											+ DataUtil.percentToOne(
													Integer.parseInt(map.get("1")
															.toString()),
													evaluation_count) + "%");
						} else {
							LayoutParams params9 = holder.score_changdu_image9
									.getLayoutParams();
							params9.width = 0;
							holder.score_changdu_image9.setLayoutParams(params9);
							holder.xixi_baifenbi9.setText("0.0%");
						}

					} else {
						// Reached when the map is empty or its counts sum to zero. Labels, total,
						// bar widths and stars are all reset, so a rebound header does not keep
						// earlier values.
						holder.xixi_baifenbi5.setText("0.0%");
						holder.xixi_baifenbi6.setText("0.0%");
						holder.xixi_baifenbi7.setText("0.0%");
						holder.xixi_baifenbi8.setText("0.0%");
						holder.xixi_baifenbi9.setText("0.0%");
						holder.score_tv.setText("0.0分");// 总的评分
						// Bar 5's LayoutParams, set to width 0, is copied to the other four bars, so
						// each bar keeps a params instance of its own for later widths.
						LayoutParams params = holder.score_changdu_image5
								.getLayoutParams();
						params.width = 0;
						holder.score_changdu_image5.setLayoutParams(params);
						holder.score_changdu_image6.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params));
						holder.score_changdu_image7.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params));
						holder.score_changdu_image8.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params));
						holder.score_changdu_image9.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params));
						holder.score_image
								.setBackgroundResource(R.drawable.icon_star_yellow_22);
						holder.score_image1
								.setBackgroundResource(R.drawable.icon_star_yellow_22);
						holder.score_image2
								.setBackgroundResource(R.drawable.icon_star_yellow_22);
						holder.score_image3
								.setBackgroundResource(R.drawable.icon_star_yellow_22);
						holder.score_image4
								.setBackgroundResource(R.drawable.icon_star_yellow_22);
					}
				} else {
					// With no map at all, only the five labels and the total are reset; bar widths
					// and star backgrounds keep what they last showed.
					holder.xixi_baifenbi5.setText("0.0%");
					holder.xixi_baifenbi6.setText("0.0%");
					holder.xixi_baifenbi7.setText("0.0%");
					holder.xixi_baifenbi8.setText("0.0%");
					holder.xixi_baifenbi9.setText("0.0%");
					holder.score_tv.setText("0.0分");// 总的评分
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "评分详情出错");
			}
			// Example: a score of 4 shows 4分，比较满意, while a score of 6 falls to the default and
			// shows just 评分, still with the icon_star drawable.
			if (score > 0) {
				switch (score) {
				case 1:
					holder.pingfen_tv.setText(score + "分，非常不满意");
					break;
				case 2:
					holder.pingfen_tv.setText(score + "分，不算满意");
					break;
				case 3:
					holder.pingfen_tv.setText(score + "分，一般满意");
					break;
				case 4:
					holder.pingfen_tv.setText(score + "分，比较满意");
					break;
				case 5:
					holder.pingfen_tv.setText(score + "分，相当满意");
					break;
				default:
					holder.pingfen_tv.setText("评分");
					break;
				}
				Drawable draa = context.getResources().getDrawable(
						R.drawable.icon_star);
				// setCompoundDrawables draws each drawable within its own bounds, so the bounds
				// are set to the minimum size first; an unbounded drawable would be drawn with
				// empty bounds.
				draa.setBounds(0, 0, draa.getMinimumWidth(),
						draa.getMinimumHeight());
				holder.pingfen_tv.setCompoundDrawables(draa, null, null, null);
			} else {
				holder.pingfen_tv.setText("评分");
				Drawable draa = context.getResources().getDrawable(
						R.drawable.icon_star1);
				draa.setBounds(0, 0, draa.getMinimumWidth(),
						draa.getMinimumHeight());
				holder.pingfen_tv.setCompoundDrawables(draa, null, null, null);

			}
			// 去评分
			holder.pingfen_lin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Code 3 hands the rating action to the callback with no discussion data.
					jiekou.onClickTongYong(3, null, null, null);
				}
			});
			// Copied into a final local so the anonymous listener can reach this bind's panel.
			final LinearLayout pingfen_detail = holder.pingfen_detail;
			// 评分列表显示和隐藏
			holder.score_pinglun.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPinglun) {
						pingfen_detail.setVisibility(View.VISIBLE);
						isPinglun = false;
					} else {
						pingfen_detail.setVisibility(View.GONE);
						isPinglun = true;
					}
				}
			});
			// 去评论列表
			holder.plcount_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the count text hands control to the second callback with code 1 and
					// no data.
					jiekouty.onClickTongYong(1, null);
				}
			});

			// 地址
			holder.paly_adress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A zero in either coordinate means the tap does nothing. Otherwise the
					// venue's coordinates, name, city and address are passed to MapActivity as
					// extras.
					if ((op != null)
							&& (op.body.item.venueLongitude != 0.0)
							&& (op.body.item.venueLatitude != 0.0)) {

						Intent i = new Intent(context, MapActivity.class);
						i.putExtra("venueLongitude", op.body.item.venueLongitude);
						i.putExtra("venueLatitude", op.body.item.venueLatitude);
						i.putExtra("venueName", op.body.item.venueName);
						i.putExtra("venueCityName", op.body.item.venueCityName);
						i.putExtra("venueAddress", op.body.item.venueAddress);
						context.startActivity(i);
					}
				}
			});
			break;
		case 1:
			// The count and avatar come from adapter state and preferences rather than the list. A
			// failure here is swallowed silently, and the click listeners below are still
			// attached.
			try {
				
				// 评论数
				holder.pingluncount.setText(totalCount + "条评论");
				SharedPreferences sp = context.getSharedPreferences("userinfo",
						Context.MODE_PRIVATE);
				// The avatar URL is read from preferences on every bind. When it is absent, the
				// image view keeps whatever it showed before.
				String savatarUrl = sp.getString("savatarUrl", null);
				if (savatarUrl != null) {
					BitmapUtils.getBitmapUtils(context,
							DirUtils.getCachePath().getPath()).defaultDisplayConfig
							.setLoadFailedDrawable(context.getResources()
									.getDrawable(R.drawable.c3));

					BitmapUtils.getBitmapUtils(context,
							DirUtils.getCachePath().getPath()).display(
							holder.user_image, savatarUrl);
				}
			} catch (Exception e) {
			}
			// 点击编辑评论
			holder.discuss_editetxt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Code 2 hands comment editing to the callback with no target comment, unlike
					// the reply action, which sends the comment's details with code 1.
					jiekou.onClickTongYong(2, null, null, null);
				}
			});
			// 点击自己的头像进入自己的主页
			holder.user_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be an Activity, since the transition call casts it. All
					// open activities are finished before MainActivity is started with payloadFlag
					// 1 and the user's name.
					if (currentUserName != null) {
						Intent i = new Intent(context, MainActivity.class);
						i.putExtra("payloadFlag", 1);
						i.putExtra("userName", currentUserName);
						MyApplication.getInstance().finishAllActivity();
						context.startActivity(i);
						((Activity) context).overridePendingTransition(
								R.anim.push_up_in, android.R.anim.fade_out);
					}
				}
			});
			break;
		case 2:
			// The labelled block lets a failure in the name, time or avatar binding skip the
			// content binding while still reaching the listener setup after the block.
			bind: {
				try {
					// 评论人名称
					if ((list.get(position).publishUserName != null)
							&& !"".equals(list.get(position).publishUserName)) {
						holder.pl_titletv
								.setText(list.get(position).publishUserName);
					} else {
						// Missing fields are set to empty text explicitly, so a recycled row does
						// not show a previous comment's name or time.
						holder.pl_titletv.setText("");
					}
					// 评论时间
					if ((list.get(position).publishTime != null)
							&& !"".equals(list.get(position).publishTime)) {
						holder.pltime
								.setText(DateTool
										.getLongAgo(list.get(position).publishTime));
					} else {
						holder.pltime.setText("");
					}
					if (list.get(position).publishUserAvatarUrl != null) {
						BitmapUtils.getBitmapUtils(context,
								DirUtils.getCachePath().getPath()).defaultDisplayConfig
								.setLoadFailedDrawable(context.getResources()
										.getDrawable(R.drawable.c3));

						BitmapUtils.getBitmapUtils(context,
								DirUtils.getCachePath().getPath()).display(
								holder.pl_image,
								list.get(position).publishUserAvatarUrl);
					} else {
						// Without a URL the default avatar is set directly, replacing any image
						// left from the recycled row.
						holder.pl_image.setImageResource(R.drawable.c3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "讨论列表出错");
					// 出错时不再显示评论内容
					break bind;
				}
				try {
					// A null or empty content clears the recycled view's previous text.
					if (list.get(position).content != null) {
						if (!"".equals(list.get(position).content)) {
							// LinkMovementMethod makes the clickable spans built by
							// DataUtil.addClickablePart respond to taps, and BufferType.SPANNABLE
							// keeps the text spannable.
							holder.context.setMovementMethod(LinkMovementMethod
									.getInstance());
							holder.context
									.setText(
											DataUtil.addClickablePart(context,
													list.get(position).content),
											BufferType.SPANNABLE);
						} else {
							holder.context.setText("");
						}
					} else {
						holder.context.setText("");
					}

				} catch (Exception e) {
				}
			}
			holder.pl_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener reads list.get(position) when tapped, so it sees the list as it
					// is then. Names are trimmed before comparing: one's own avatar leads to
					// MainActivity after all activities are finished, and any other leads to
					// HisHomePage_Activity, both with the commenter's name.
					if ((list.get(position).publishUserName != null)
							&& (currentUserName != null)) {
						Intent i;
						if (currentUserName.trim().equals(
								list.get(position).publishUserName.trim())) {
							MyApplication.getInstance().finishAllActivity();
							i = new Intent(context, MainActivity.class);
							i.putExtra("payloadFlag", 1);
						} else {
							i = new Intent(context, HisHomePage_Activity.class);
						}
						i.putExtra("userName",
								list.get(position).publishUserName);
						context.startActivity(i);
						((Activity) context).overridePendingTransition(
								R.anim.push_up_in, android.R.anim.fade_out);
					}
				}
			});

			holder.hftv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reply passes code 1 with the discussion id as a string, the commenter's name
					// and the raw content, all read from the list at tap time.
					jiekou.onClickTongYong(1,
							list.get(position).discussId + "",
							list.get(position).publishUserName,
							list.get(position).content);
				}
			});
			break;
		}

		return convertView;
	}

	/**
	 * One holder type serves all three row layouts. Each bind fills only the fields of its own
	 * layout and leaves the rest null, so a field may be used only in the switch case that looked
	 * it up.
	 */
	public class ViewHolder {
		ImageView score_image;// 评分
		TextView score_tv;// 评分
		TextView pingfen_tv;// 评分
		TextView plcount_tv;// 评论数
		LinearLayout score_pinglun;// 评分列表点击
		LinearLayout pingfen_detail;// 评分详情

		RelativeLayout pingfen_lin;// 评分

		TextView operadetail_titletv;// 标题
		TextView operadetail_beginDatetv;// 时间
		TextView operadetail_venueAddresstv;// 地点
		TextView operadetail_venueNametv;// 场馆
		TextView operadetail_intro;// 简介
		ImageView operadetail_titleimage;// 原图
		ImageView operadetail_titleimage1;// 原图
		LinearLayout operadetail_titleimage1_lin;// 原图
		TextView pingluncount;// 评论列表个数
		TextView discuss_editetxt;// 编辑button
		TextView xixi_baifenbi5;// 5分百分比
		TextView xixi_baifenbi6;// 4分百分比
		TextView xixi_baifenbi7;// 3分百分比
		TextView xixi_baifenbi8;// 2分百分比
		TextView xixi_baifenbi9;// 1分百分比
		View score_changdu_image5;// 5分占的长度
		View score_changdu_image6;// 4分占的长度
		View score_changdu_image7;// 3分占的长度
		View score_changdu_image8;// 2分占的长度
		View score_changdu_image9;// 1分占的长度
		// 显示评论人名称，和评论时间
		TextView pl_titletv;// 标题名字
		TextView pltime;// 发布时间
		TextView context;// 显示评论的的内容
		TextView venueNametv;
		ImageView score_image1;// 第2个评分标识
		ImageView score_image2;// 第3个评分标识
		ImageView score_image3;// 第4个评分标识
		ImageView score_image4;// 第5个评分标识
		ImageView score_image_op;// 话题评分的标识
		RelativeLayout paly_adress;// 地址
		TextView venueAddresstv;// 地址
		TextView hftv;// 回复讨论
		ImageView user_image;// 用户头像
		ImageView pl_image;// 评论人的头像
		View xiline;// 头部的线

	}
}
