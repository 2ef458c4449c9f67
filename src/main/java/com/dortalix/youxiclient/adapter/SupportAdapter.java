/*
 * Lists the support tiers of one funding project. Each row shows the supporter count with the
 * number in red, the limit or an unlimited note, the tier price and a plain-text intro. The tier's
 * button opens FundingOrderAffirmActivity with the project detail and the tier's ids and price. If
 * the tier's supporter count equals its limit, a toast is shown instead.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.youxiclient.R;
import com.pellevel.youxiclient.activity.FundingOrderAffirmActivity;
import com.dortalix.youxiclient.bean.FundinGetDeatailResponse;
import com.dortalix.youxiclient.bean.GetInvestTypeListResponse;
import com.dortalix.youxiclient.utils.DataUtil;

import java.util.List;

@SuppressLint("NewApi")
public class SupportAdapter extends BaseAdapter{
	private Context context;
	private List<GetInvestTypeListResponse.InvestTypeResponse> list;
	/**
	 * Project detail placed in the Bundle of each order screen this list opens.
	 */
	private FundinGetDeatailResponse fdr; //项目基本信息
	// 通过传递三个参数，把adapter和上下文，list集合，项目信息一起
	public SupportAdapter(Context context, List<GetInvestTypeListResponse.InvestTypeResponse> list,FundinGetDeatailResponse fdr) {
		this.context = context;
		this.list = list;
		this.fdr=fdr;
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
		TextView support_mancount;
		TextView pricetv,introtv;
		View dotted_line1,dotted_line2;
		Button support_bt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// 优化Android的ListView主要是从寻找进行了优化，因为他是在屏幕上有多少个item就加载了多少个item
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_suport, null);
			vh.support_mancount = (TextView) convertView.findViewById(R.id.support_mancount);
			vh.pricetv = (TextView) convertView.findViewById(R.id.pricetv);
			vh.introtv = (TextView) convertView.findViewById(R.id.introtv);
			vh.dotted_line1=convertView.findViewById(R.id.dotted_line1);
			vh.dotted_line2=convertView.findViewById(R.id.dotted_line2);
			vh.support_bt = (Button) convertView.findViewById(R.id.support_bt);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		
		//支持者有不限额跟限额的文字选择
		SpannableStringBuilder builder=null;
		// A membersLimit of -1 means no limit; the value must be non-null, because nothing in this
		// method catches a failure.
		if (list.get(position).membersLimit.longValue()==-1L) {
			builder = new SpannableStringBuilder("已有"+list.get(position).membersCurrent+"位支持者（无限额）");
		}else{
			builder = new SpannableStringBuilder("已有"+list.get(position).membersCurrent+"位支持者(限额"+list.get(position).membersLimit+"人)");
		}
	     //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
	    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	    // The count, which starts after "已有", is colored red.
	    builder.setSpan(redSpan, 2, 2 + String.valueOf(list.get(position).membersCurrent).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    // With 12 supporters the red span covers indices 2 to 4, which are exactly the digits
	    // "12".
	    vh.support_mancount.setText(builder);
	    
	    vh.dotted_line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
		vh.dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    
		vh.pricetv.setText("￥"+DataUtil.priceTo(list.get(position).price.longValue()));
		// Html.fromHtml turns markup into styled text and toString keeps only its characters; the
		// second trim drops spaces and newlines that block tags such as paragraphs leave at the
		// end.
		if (list.get(position).intro!=null) vh.introtv.setText(Html.fromHtml(list.get(position).intro.trim()).toString().trim());
		
		//立即支持时跳转
		vh.support_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否能跳转：支持人数未达到限额
				if (list.get(position).membersCurrent==null||!list.get(position).membersCurrent.equals(list.get(position).membersLimit)) {
					Intent i = new Intent(context, FundingOrderAffirmActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("FundinGetDeatailResponse", fdr);
					// The ids and the price travel as strings built by concatenation; the price is
					// passed as stored, without dividing by 100.
					b.putString("fundingId", list.get(position).fundingId+"");
					b.putString("price", list.get(position).price+"");
					b.putString("investTypeId", list.get(position).investTypeId+"");
					i.putExtras(b);
					context.startActivity(i);
				} else {
					Toast.makeText(context, "对不起，此筹资类型已完成，您可以尝试其它筹资，谢谢!", Toast.LENGTH_SHORT).show();
					
				}
				
				
			}
		});


		return convertView;
	}

}
