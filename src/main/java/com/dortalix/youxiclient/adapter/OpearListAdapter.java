/*
 * Binds a list of opera entries to rows of the adapter_opearlist1 layout, reusing row views
 * through a ViewHolder kept as the view tag. For each row, getView fills in the title, start date,
 * venue address, poster, comment count, lowest price and a grade split into integer and fraction
 * text. It then attaches a click listener that opens OpearDetailActivity for that entry's operaId.
 * The context must be an Activity, because the click casts it in order to start the detail screen
 * for a result.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.OpearDetailActivity;
import com.dortalix.youxiclient.bean.OpearGetListResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 剧目列表Adapter
 * 
 */
@SuppressLint("NewApi")
public class OpearListAdapter extends BaseAdapter{
	private Context context;
	private List<OpearGetListResponse.Opear> list;
	/**
	 * Request code for startActivityForResult on row clicks; the hosting activity's
	 * onActivityResult receives it and can use it to tell this return apart from others.
	 */
	private static final int gobanck = 296;

	/*
	 * 通过传递两个参数，把adapter和上下文，list集合一起
	 */
	public OpearListAdapter(Context context, List<OpearGetListResponse.Opear> list) {
		this.context = context;
		// The caller's list is kept by reference, so later changes to it show up on the next
		// redraw, for example after notifyDataSetChanged.
		this.list = list;

		// Sets the load-failure image on the BitmapUtils instance for the cache path; getView
		// requests an instance with the same arguments for each poster.
		BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,DirUtils.getCachePath().getPath());
		bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.picture_notfound_small));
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
		// The position doubles as the id, so ids do not stay stable when items are inserted or
		// removed.
		return position;
	}

	public class ViewHolder {
		// ViewPager类即页面
		ViewPager guidePages;
		LinearLayout viewGroup;
		TextView score_tv; // 评论条数
		TextView hot_tv; // 热度条数
		LinearLayout reiamge;
		TextView title_item;
		TextView opear_date;
		TextView opear_adress;
		View xiline1;
		View xiline2;
		TextView diss_cout;
		TextView grade_z,grade_x;//评分整数，小数
		TextView opear_price;//票价
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// 优化Android的ListView主要是从寻找进行了优化，因为他是在屏幕上有多少个item就加载了多少个item
		if (convertView == null) {
			vh = new ViewHolder();
			// With a null parent, the inflater ignores the layout_* attributes of the layout's
			// root element.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_opearlist1, null);
			vh.reiamge = (LinearLayout) convertView.findViewById(R.id.reiamge);
			vh.title_item=(TextView) convertView.findViewById(R.id.title_item);//剧目名称
			vh.opear_date=(TextView) convertView.findViewById(R.id.opear_date);//剧目开始时间
			vh.opear_adress=(TextView) convertView.findViewById(R.id.opear_adress);//场馆地址
			vh.xiline1=convertView.findViewById(R.id.lin1);//虚线1
			vh.xiline2=convertView.findViewById(R.id.lin2);//虚线2
			vh.diss_cout=(TextView) convertView.findViewById(R.id.diss_cout);//评论条数
			vh.grade_z=(TextView) convertView.findViewById(R.id.grade_z);//评分--整数、
			vh.grade_x=(TextView) convertView.findViewById(R.id.grade_x);//评分--小数
			vh.opear_price=(TextView) convertView.findViewById(R.id.opear_price);//票价
			// The holder rides on the view's tag, so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		
		// Any exception while binding is logged and the partly filled row is still returned, so
		// one bad item does not stop the list from drawing.
		try {
			
			vh.xiline1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			vh.xiline2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
			//剧目名称
			if (list.get(position).title!=null) vh.title_item.setText(list.get(position).title);
			
			//剧目开始时间
			if (list.get(position).startDate!=null&&!"".equals(list.get(position).startDate)) vh.opear_date.setText(TimeUtil.getymd(list.get(position).startDate));
			
			//场馆地址
			if (list.get(position).venueAddress!=null)vh.opear_adress.setText(list.get(position).venueAddress);
			
			//图片
			if (list.get(position).thumbPictureUrl!=null) BitmapUtils.getBitmapUtils(context,DirUtils.getCachePath().getPath()).display(vh.reiamge, list.get(position).thumbPictureUrl);
			
			//评论条数
			vh.diss_cout.setText(list.get(position).discussionCount+"条评论");
			
			//图片
			if (list.get(position).thumbPictureUrl!=null) BitmapUtils.getBitmapUtils(context,DirUtils.getCachePath().getPath()).display(vh.reiamge, list.get(position).thumbPictureUrl);
		
			//最低票价
			vh.opear_price.setText("￥"+ DataUtil.priceTo(list.get(position).price));
			
			// "##0.0" always yields exactly one decimal digit, so splitting on the locale's
			// decimal dot or comma below always gives two parts; e.g. 8.46 formats as "8.5",
			// shown as "8." and "5".
			DecimalFormat df = new DecimalFormat("##0.0");//格式化小数，四舍五入
			// DecimalFormat rounds HALF_EVEN by default, so a grade of exactly 8.25 becomes "8.2",
			// while 8.26 becomes "8.3".
			String num = df.format(list.get(position).grade);//返回的是String类型
			// A grade of 10 yields "10.0", which is shown as "10." and "0".
			vh.grade_z.setText(num.split("[.,]")[0]+".");
			vh.grade_x.setText(num.split("[.,]")[1]);
			
			
		} catch (Exception e) {
			LogUtil.e("TAG", "戏曲列表OpearListAdapter出错！");
			e.printStackTrace();
		}

	
		// 点击进入剧目详情
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,OpearDetailActivity.class);
				// The operaId is sent as a string built by concatenation; for example, 42 becomes
				// "42".
				i.putExtra("operaId", list.get(position).operaId+"");
				((Activity)context).startActivityForResult(i,gobanck);
			}
		});

	
		// The click listener is replaced on every bind, so a recycled row always opens the item at
		// its current position.
		return convertView;
	}

}
