/*
 * Binds funding order records to rows of adapter_raise_record, showing each project's poster,
 * title, amount raised, days left, percentage funded and a progress bar. The bar has two layers: a
 * gray bitmap scaled to double size for the full track, and a color bitmap cropped to the funded
 * fraction of its width and scaled the same way. A percentage of 100 or more shows the whole color
 * bitmap with "已完成"; otherwise the status is "筹款中". All binding runs inside one try block, so a
 * failure leaves the rest of that row unbound.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.dortalix.youxiclient.bean.GetFundingOrderResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 众筹记录Adapter
 * 
 */
@SuppressLint("NewApi")
public class RaiseRecordAdapter extends BaseAdapter{
	private Context context;
	private List<GetFundingOrderResponse.FundingOrder> list;
	// 通过传递两个参数，把adapter和上下文，list集合一起
	public RaiseRecordAdapter(Context context, List<GetFundingOrderResponse.FundingOrder> list) {
		this.context = context;
		this.list = list;
		// Configures the failure image on the cache-path BitmapUtils before any row asks it for a
		// poster.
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
		return position;
	}

	public class ViewHolder {
		ImageView raise_images; //剧目海报
		View dotted_line1;
		View dotted_line2;
		TextView raise_title; //名字
		TextView raise_jindutype; //支持情况
		TextView raise_jindu_bl; //进度比例
		TextView raise_yc_money; //预筹金额
		TextView raise_sy_time; //剩余天数
		LinearLayout raise_images_lin; //图片父容器
		ImageView colorImage,grayImage; //彩色，黑白
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// 优化Android的ListView主要是从寻找进行了优化，因为他是在屏幕上有多少个item就加载了多少个item
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_raise_record, null);
			vh.raise_images=(ImageView) convertView.findViewById(R.id.raise_images);//剧目海报
			vh.dotted_line1=convertView.findViewById(R.id.dotted_line1);//虚线1
			vh.dotted_line2=convertView.findViewById(R.id.dotted_line2);//虚线2
			vh.raise_title=(TextView) convertView.findViewById(R.id.raise_title);//名字
			vh.raise_jindutype=(TextView) convertView.findViewById(R.id.raise_jindutype);//支持情况
			vh.raise_jindu_bl=(TextView) convertView.findViewById(R.id.raise_jindu_bl);//进度比例
			vh.raise_yc_money=(TextView) convertView.findViewById(R.id.raise_yc_money);//预筹金额
			vh.raise_sy_time=(TextView) convertView.findViewById(R.id.raise_sy_time);//剩余天数
			vh.raise_images_lin=(LinearLayout) convertView.findViewById(R.id.raise_images_lin);//图片父容器
			vh.colorImage=(ImageView) convertView.findViewById(R.id.color_image);//彩色图片
			vh.grayImage=(ImageView) convertView.findViewById(R.id.gray_image);//黑白图片
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		try {
			// Both divider views draw with a software layer rather than a hardware one.
			vh.dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
			vh.dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
			
			//剧目海报
			if (list.get(position).operaFunding.operaPosterUrls!=null) BitmapUtils.getBitmapUtils(context,DirUtils.getCachePath().getPath()).display(vh.raise_images_lin,list.get(position).operaFunding.operaPosterUrls);
			//名字
			if (list.get(position).operaFunding.operaTitle!=null) vh.raise_title.setText(list.get(position).operaFunding.operaTitle);
			//预筹金额
			if (list.get(position).operaFunding.fundsCurrent!=null) vh.raise_yc_money.setText("￥"+DataUtil.priceTo(list.get(position).operaFunding.fundsCurrent.longValue()));
			//剩余天数
			if (list.get(position).operaFunding.expireTime!=null) vh.raise_sy_time.setText(DateTool.getDay(list.get(position).operaFunding.expireTime)+"天");
			//进度比例
			if (list.get(position).operaFunding.fundsExpected.longValue()!=0L) {
				vh.raise_jindu_bl.setText(DataUtil.percentToOne(list.get(position).operaFunding.fundsCurrent.longValue(), list.get(position).operaFunding.fundsExpected.longValue())+"%");
			} else {
				vh.raise_jindu_bl.setText("100%");
			}
			
			
			// Scaling by 2 on both axes doubles the created bitmap; for example, a 300x20 source
			// becomes 600x40.
			Matrix matrix = new Matrix();  
		    matrix.postScale(2, 2);    ////长和宽放大缩小的比例   
		    
		    //加载灰色背景切换并且将其放大两倍
		    Drawable d = context.getResources().getDrawable(R.drawable.bggray);  
		    // The cast requires bggray to be a bitmap resource, and a new scaled copy is built on
		    // every bind.
		    Bitmap bmp = ((BitmapDrawable)d).getBitmap(); 
		    Bitmap bmp1 = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix,true);
		    Drawable d_1 = new BitmapDrawable(bmp1);
		    vh.grayImage.setBackgroundDrawable(d_1); 
		    
		    //加载彩色背景切换并且将其放大两倍
		    d = context.getResources().getDrawable(R.drawable.bgcolor);  
		    bmp = ((BitmapDrawable)d).getBitmap(); 
		    
		    //加载显示大于100%就不用在加载彩色的进度条，直接显示完成
		    if (Double.parseDouble(DataUtil.percentToOne(list.get(position).operaFunding.fundsCurrent.longValue(), list.get(position).operaFunding.fundsExpected))>=100) {
		    	Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), matrix,true);
		    	Drawable d_2 = new BitmapDrawable(bmp2);
		    	vh.colorImage.setBackgroundDrawable(d_2);
		    	vh.colorImage.setVisibility(View.VISIBLE);
		    	vh.raise_jindutype.setText("已完成");
		    } else {

		    	//计算裁剪区域
		    	int begin=(int) (bmp.getWidth()*1000*Double.parseDouble(DataUtil.ratioToThree(list.get(position).operaFunding.fundsCurrent, list.get(position).operaFunding.fundsExpected))/1000.0);
		    	
		    	// A zero width would make createBitmap throw, so the color layer is hidden
		    	// instead.
		    	if (begin==0) {
		    		vh.colorImage.setVisibility(View.GONE);
		    		vh.raise_jindutype.setText("筹款中");
		    	} else {
		    		// Crops columns 0 to begin-1 of the color bitmap at full height, then applies
		    		// the same 2x matrix.
		    		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0,begin, bmp.getHeight(), matrix,true);
			    	Drawable d_2 = new BitmapDrawable(bmp2);
			    	vh.colorImage.setBackgroundDrawable(d_2);
			    	vh.colorImage.setVisibility(View.VISIBLE);
			    	vh.raise_jindutype.setText("筹款中");
		    	}
		    	
		    }
			
			//进度条背景
			SoftReference<Bitmap> bm=new SoftReference<Bitmap>(bmp);
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("TAG", "众筹账户赋值出错");
		}
		// The row is returned even after a failure, holding whatever was bound before it.
		return convertView;
	}

}
