/*
 * Shows one item's details, read from a FundinGetDeatailResponse passed as a serialized argument:
 * a poster, the title, credits, a shortened HTML intro, a grid of city names and a two-digit day
 * countdown. onCreateView inflates and binds the views once, then calls upateView on every view
 * creation to fill them from the arguments. The more-info image switches the intro between full
 * and shortened text, using ismore as the shared state and the fdr field that onCreateView stores.
 */
package com.dortalix.youxiclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.dortalix.youxiclient.adapter.GrideViewAdapter;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends Fragment implements View.OnClickListener{
	private View root;
	public TextView operaIntro_tv;//简介
	public TextView date_zc_tv1;
	public TextView date_zc_tv2;
	/** 标题控件*/
	public ImageView zcdetail_titleimage1; 
	public ImageView zcdetail_titleimage_thum;
	private LinearLayout zcdetail_titleimagelin;
	public TextView zcdetail_titletv;
	/** List集合*/
	private List<String> list = new ArrayList<String>();
	public TextView zcdetail_operaDirectorName;
	public TextView zcdetail_operaActors;
	public TextView zcdetail_bianju;
	private GridView gridview;
	/**
	 * True while the intro shows the shortened text; onClick flips it on each press of the
	 * more-info image.
	 */
	private boolean ismore=true;
	public ImageView moreinfo_image;
	/**获取bitmap工具类*/
	BitmapUtils bitmapUtils;
	private GrideViewAdapter adapter;
	private FundinGetDeatailResponse fdr;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is cached across onCreateView calls, so the views and the click listener are
		// bound once and reused.
		if(root==null){
			root = inflater.inflate(R.layout.fragment_detail, null);
			initView();
		}
		// A reused root can still be attached to the previous container, and addView throws
		// IllegalStateException for a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) root.getParent();   
		 if (parent != null) {     
		      parent.removeView(root);   
		 } 
		 // The arguments are read again on each view creation; onClick reads fdr, so this must run
		 // before any click.
		 fdr=(FundinGetDeatailResponse) getArguments().getSerializable("FundinGetDeatailResponse");
		 upateView(fdr);
		return root;
	}
	public void initView(){
		operaIntro_tv = (TextView) root.findViewById(R.id.operaIntro_tv);
		date_zc_tv1 = (TextView) root.findViewById(R.id.date_zc_tv1);
		date_zc_tv2 = (TextView) root.findViewById(R.id.date_zc_tv2);
		zcdetail_titleimagelin=(LinearLayout)root.findViewById(R.id.zcdetail_titleimagelin);
		zcdetail_titleimage1=(ImageView)root.findViewById(R.id.zcdetail_titleimage1);
		zcdetail_titleimage_thum=(ImageView)root.findViewById(R.id.zcdetail_titleimage_thum);
		zcdetail_titletv=(TextView)root.findViewById(R.id.zcdetail_titletv);
		zcdetail_operaDirectorName=(TextView)root.findViewById(R.id.zcdetail_operaDirectorName);
		zcdetail_operaActors=(TextView)root.findViewById(R.id.zcdetail_operaActors);
		zcdetail_bianju=(TextView)root.findViewById(R.id.zcdetail_bianju);
		moreinfo_image=(ImageView)root.findViewById(R.id.moreinfo_image);
		gridview = (GridView) root.findViewById(R.id.detail_gridview);
		moreinfo_image.setOnClickListener(this);
	}
	 public void upateView(FundinGetDeatailResponse fdr){
		 list.clear();
		 // Any exception here, such as a null body or item, is caught and logged, and the fields
		 // after the failing step keep their old text.
		 try{
		 // Because the poster display is inside this check, the poster loads once per fragment
		 // instance, from the first response's URL.
		 if(bitmapUtils==null){
			 	bitmapUtils = new BitmapUtils(getActivity(),DirUtils.getCachePath().getPath());
				bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.picture_notfound_small));
				bitmapUtils.display(zcdetail_titleimagelin, fdr.body.item.operaPosterUrls);
		 }
		if (fdr.body.item.operaTitle!=null) {
			zcdetail_titletv.setText(fdr.body.item.operaTitle);
		}
		if (fdr.body.item.operaDirectorName!=null) {
			zcdetail_operaDirectorName.setText("导演："+fdr.body.item.operaDirectorName);
		}
		if (fdr.body.item.operaActors!=null) {
			zcdetail_operaActors.setText("主演："+fdr.body.item.operaActors);
		}
		if (fdr.body.item.operaDirectorName!=null) {
			zcdetail_bianju.setText("编剧："+fdr.body.item.operaDirectorName);
		}
		// A null or empty intro leaves the view unchanged. fromHtml strips markup, so the cut
		// counts visible characters: a 45-character intro shows its first 30 plus "...", and 30 or
		// fewer are shown whole.
		if (fdr.body.item.operaIntro!=null&&!"".equals(fdr.body.item.operaIntro)) {
			Spanned value = Html.fromHtml(fdr.body.item.operaIntro);
			if (value.length()>30) {
				operaIntro_tv.setText(value.subSequence(0,30)+"...");
			}else{
				operaIntro_tv.setText(value);
			}
		}
		if (fdr.body.item.operaCities!=null) {
			/**演出线路*/
			String citytext=fdr.body.item.operaCities;
			// Cities arrive comma-separated, so "a,b,c" fills three grid cells.
			String[] te=citytext.split(",");
			if(te!=null&&te.length>0){
				// The adapter and the grid height are set up only on the first call; later calls
				// only notify the existing adapter and pass no new array.
				if (adapter==null) {
					adapter = new GrideViewAdapter(getActivity(),te);
					gridview.setVerticalSpacing(2);
					gridview.setAdapter(adapter);
					setListViewHeightBasedOnChildren(gridview, 4);
				}else {
					adapter.notifyDataSetChanged();
				}
				
			}
		}
		// The days left are split into two digit views: 7 gives "0" and "7", and 42 gives "4" and
		// "2"; 0, negatives and 100 or more show "0" and "0".
		int te=DateTool.getDay(fdr.body.item.expireTime);
		if (0<te&& te<10) {
			date_zc_tv1.setText("0");
			date_zc_tv2.setText(te+"");
		} else if (10<= te&& te<100) {
			date_zc_tv1.setText(te/10+"");
			date_zc_tv2.setText(te%10+"");
		}else {
			date_zc_tv1.setText("0");
			date_zc_tv2.setText("0");
		}
		 }catch (Exception e) {
			LogUtil.e("TAG", "众筹详情更新ui赋值出现问题");
		}
	}
	 /**
 	 * 判断ListView的Height应该显示多高
 	 */
 	public void setListViewHeightBasedOnChildren(GridView listView,int wh) {
 	    // 获取ListView对应的Adapter
 	    ListAdapter listAdapter = listView.getAdapter();
 	    if (listAdapter == null) {return;}
 	    int totalHeight = 0;
 	    int len;
 	    // Sets how many items to measure with wh items per row: 8 items at 4 per row gives 8/4+1 =
 	    // 3, 5 items gives 5/4+2 = 3, and a single item gives 1.
 	    if (listAdapter.getCount()%wh==0){
 	    	len=(listAdapter.getCount()/wh)+1;
 		}else if(listAdapter.getCount()==1){
 			len=1;
 		}else {
 			len=(listAdapter.getCount()/wh)+2;
 		}
 	    LogUtil.i("len===",len+"");
	    for (int i = 0; i < len; i++) {
		    // Each item is built with no recycled view and measured unconstrained (0 is
		    // MeasureSpec.UNSPECIFIED), so its natural height is summed.
		    View listItem = listAdapter.getView(i, null, listView);
		    listItem.measure(0,0); // 计算子项View 的宽高
		    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	    }
 	    ViewGroup.LayoutParams params = listView.getLayoutParams();
 	    // When only one item was measured, its height is doubled.
 	    if (len==1) {
 	    	params.height = totalHeight*2;
		}else {
			params.height = totalHeight;
		}
	   
 	    listView.setLayoutParams(params);
 	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreinfo_image:
			// The first press shows the full intro and the top_text icon; the next press shortens
			// it again with the same 30-character rule as upateView and restores the downtext
			// icon.
			if (ismore) {
				if (fdr.body.item.operaIntro!=null&&!"".equals(fdr.body.item.operaIntro)) {
					Spanned value = Html.fromHtml(fdr.body.item.operaIntro);
					operaIntro_tv.setText(value);
				}
				moreinfo_image.setBackgroundResource(R.drawable.top_text);
				ismore=false;
			}else {
				if (fdr.body.item.operaIntro!=null&&!"".equals(fdr.body.item.operaIntro)) {
					Spanned value = Html.fromHtml(fdr.body.item.operaIntro);
					if (value.length()>30) {
						operaIntro_tv.setText(value.subSequence(0,30)+"...");
					}else{
						operaIntro_tv.setText(value);
					}
				}
				moreinfo_image.setBackgroundResource(R.drawable.downtext);
				ismore=true;
			}
			break;

		default:
			break;
		}
	}
}
