/*
 * Feeds a ListView whose first row presents a news item above a comment count and compose box, and
 * whose other rows each show one discussion. The news item is its title, date, thumbnail and the
 * article page in a WebView. getView picks the row type by position, reuses ViewHolders, binds
 * data and attaches listeners on every call. When a header is inflated, its WebView and expand
 * controls are also saved in adapter fields, which doWebView and the 查看全文 handler use later.
 * setdata updates the count and decides whether the news part of the header is bound again, so a
 * refresh can change the count without reloading the page.
 */
package com.dortalix.youxiclient.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.example.youxiclient.R;
import com.lidroid.xutils.BitmapUtils;
import com.pellevel.youxiclient.activity.UserDeatil_Activity;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.bean.NewsGetDetailResponse;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.utils.AndroidShare;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DateTool;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;

import java.util.List;

public class DiscussionNewsAdapter extends BaseAdapter{
	//2种条目类型：资讯头部，讨论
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
	 * discussId as a string, its author and its content).
	 */
	OnClickTongYong1 jiekou;
	/**
	 * Given in the constructor and replaced through setdata; 5 is shown as 5条评论.
	 */
	private int totalCount;
	/**
	 * The header reads news.title directly, so news must be non-null whenever position 0 is bound
	 * while isFrsehflag is true, and whenever the expand control is tapped.
	 */
	NewsGetDetailResponse.News news;
	/**
	 * Assigned only when a header view is inflated, not when one is reused, so doWebView loads
	 * into the WebView of the most recently inflated header.
	 */
	WebView webView;
	int height;
	TextView inmore_webview;
	LinearLayout lin;
	TextView more_webview;
	/**
	 * When true, binding the header sets the title, date and thumbnail again and reloads the page;
	 * when false, only the count and the user's avatar are bound. It starts true so the first bind
	 * loads everything.
	 */
	boolean isFrsehflag = true;
	
	public DiscussionNewsAdapter(Context context,  NewsGetDetailResponse.News news, List<DiscussionGetListResponse.Discussion> list,int subjectType,String subjectId,OnClickTongYong1 jiekou,int totalCount) {  
       this.context = context;  
       this.list = list;  
       this.subjectType = subjectType;
       this.subjectId = subjectId;
       this.jiekou = jiekou;
       this.news = news;
       this.totalCount = totalCount;
    }
	
	/**
	 * Takes effect on the next header bind; passing false keeps that bind from reloading the
	 * article already in the WebView.
	 */
	public void setdata(int totalCount,boolean isFrsehflag){
		this.totalCount = totalCount;
	    this.isFrsehflag = isFrsehflag;
		
	}
	
	@Override
	public int getCount() {
		// Position 0 is the header, so the list's first element is counted but never drawn as a
		// discussion.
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
        // Only position 0 is the header; both type values stay below getViewTypeCount, as ListView
        // requires for recycling.
        return (position == 0) ? 0 : 1;  
    }  
  
    @Override  
    public int getViewTypeCount() {  
        return TYPE_MAX_COUNT;  
    }  
    
    @SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
        int type = getItemViewType(position);  
        if (convertView == null) {  
           holder = new ViewHolder();  
           switch (type) {  
           //资讯头部
           case 0:  
              convertView = LayoutInflater.from(context).inflate(  
                      R.layout.adapter_zixun_header_discussion, null);  
	              holder.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
	              holder.discuss_editetxt = (TextView) convertView.findViewById(R.id.discuss_editetxt);
	              holder.zixunwebview = (WebView) convertView.findViewById(R.id.zixun_webview);
	              holder.image_lin = (LinearLayout) convertView.findViewById(R.id.image_lin);
	              holder.user_image = (ImageView) convertView.findViewById(R.id.user_image);
	              holder.image_heard = (LinearLayout) convertView.findViewById(R.id.image_heard);
	              holder.news_detail_titletv = (TextView) convertView.findViewById(R.id.news_detail_titletv);
	              holder.news_gjz = (TextView) convertView.findViewById(R.id.news_gjz);
	              holder.news_laiyuan = (TextView) convertView.findViewById(R.id.news_laiyuan);
	              holder.news_bianji = (TextView) convertView.findViewById(R.id.news_bianji);
	              holder.news_date = (TextView) convertView.findViewById(R.id.news_date);
	              holder.more_webview  = (TextView) convertView.findViewById(R.id.more_webview);
	              holder.more_lin  = (LinearLayout) convertView.findViewById(R.id.more_lin);
	              holder.inmore_webview  = (TextView) convertView.findViewById(R.id.inmore_webview);
	              holder.news_share = (TextView) convertView.findViewById(R.id.news_share);
	              
	              // Copied into fields so doWebView and the expand click can reach these header
	              // views outside getView.
	              webView = holder.zixunwebview;
	              lin = holder.more_lin;
	              inmore_webview = holder.inmore_webview;
	              more_webview = holder.more_webview;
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
	           holder.viewline = convertView.findViewById(R.id.viewline);
	           
              	break;  
           default:  
              break;  
           }  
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
           		
           	// Without this flag, every bind of position 0, such as scrolling back to the top,
           	// would call doWebView and reload the article.
           	if (isFrsehflag) {
           		
           	if (news.title!=null) {
					
           		holder.news_detail_titletv.setText(news.title);
					
				}
           	
           	if (news.publishTime!=null) {
           		holder.news_date.setText("时间："+TimeUtil.getfromt(news.publishTime));
				}
           	// Sets picture_notfound_small as the load-failed drawable, then shows the trimmed
           	// thumbnail URL in the image_heard layout.
           	if (news!=null&&news.thumbPictureUrl!=null) {
           		String CACHE_PATH = DirUtils.getCachePath().getPath();
                BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,CACHE_PATH);
                bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.picture_notfound_small));
           		BitmapUtils.getBitmapUtils(context, DirUtils.getCachePath().getPath()).display( holder.image_heard, news.thumbPictureUrl.trim());
				}
           	
           	if (news!=null&&news.detailUrl!=null) {
           		doWebView(news.detailUrl);
				}
           	}
           	// The count and the signed-in user's avatar are bound on every header bind, whatever
           	// isFrsehflag is.
           	holder.pingluncount.setText(String.valueOf(totalCount)+"条评论");
           	SharedPreferences sPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
           	String headurl = sPreferences.getString("savatarUrl", null);
           	if (headurl != null) {
           		String CACHE_PATH = DirUtils.getCachePath().getPath();
				BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,CACHE_PATH);
				bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.c3));
				bitmapUtils.display(holder.user_image,headurl);
				}
           	}catch (Exception e) {
           		LogUtil.e(TAG, "资讯讨论列表出错!");
           	}
           	
           	
           	
           	holder.discuss_editetxt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						jiekou.onClickTongYong(2, null,null,null);
						
					}
				});
           	
           	// The shared text and image are fixed strings, not taken from news.
           	holder.news_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AndroidShare as=new AndroidShare(context,"哈哈-----------分享！！！来自新空气有戏项目","http://img6.cache.netease.com/cnews/news2012/img/logo_news.png");		
					as.show();
				}
			});
           	// Works through the adapter fields saved at inflation rather than this holder, and
           	// reloads news.detailUrl through doWebView.
           	holder.more_webview.setOnClickListener(new OnClickListener() {
				
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Lets the container wrap the full page height, then reloads it; afterwards
					// the tapped 查看全文 is hidden and the …… under the page is shown.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
							(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lin.setLayoutParams(lp);
					doWebView(news.detailUrl);
					more_webview.setVisibility(View.GONE);
					inmore_webview.setVisibility(View.VISIBLE);
				}
			});
           	
              break;
           
           case 1:
           	try{
           	// A missing name, time, avatar or content clears what a recycled row showed.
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
           		String CACHE_PATH = DirUtils.getCachePath().getPath();

				BitmapUtils bitmapUtils = BitmapUtils.getBitmapUtils(context,CACHE_PATH);
				bitmapUtils.defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.c3));
					// 动态加载图片
				bitmapUtils.display(holder.pl_image,list.get(position).publishUserAvatarUrl);
				} else {
					holder.pl_image.setImageResource(R.drawable.c3);
				}
           	if (list.get(position).content!=null&&!"".equals(list.get(position).content )) {
           		holder.context.setMovementMethod(LinkMovementMethod.getInstance());
           		holder.context.setText(DataUtil.addClickablePart(context,list.get(position).content ), BufferType.SPANNABLE); 
				} else {
					holder.context.setText("");
				}
           	
           	}catch(Exception e){
           		LogUtil.e(TAG, "资讯讨论列表出错!");
           	}
           	
           	// Always opens UserDeatil_Activity, even for the signed-in user's own posts, and
           	// finishes no activities. The name and avatar extras are added only when present,
           	// while userByImage is always an empty string. The cast below requires an Activity
           	// context.
           	holder.pl_image.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent i;
							i = new Intent(context,
									UserDeatil_Activity.class);
						if (list.get(position).publishUserName != null) {
							i.putExtra("userName", list.get(position).publishUserName);
						}
						if (list.get(position).publishUserAvatarUrl != null) {
							i.putExtra("publishUserAvatarUrl",
									list.get(position).publishUserAvatarUrl);
						}
						i.putExtra("userByImage", "");				
						context.startActivity(i);
						((Activity) context).overridePendingTransition(R.anim.push_up_in,
								android.R.anim.fade_out);
				}
			});
           	
           	holder.hftv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Values are read from the list at tap time; discussId becomes a String by
					// concatenation.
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
	 * One class serves both types: a header holder fills the fifteen header views, and a
	 * discussion holder fills pl_image, pl_titletv, context, pltime, hftv and viewline.
	 */
	public class ViewHolder{  
        ImageView pl_image,user_image;  
        TextView pl_titletv;
        TextView context,pingluncount,discuss_editetxt,pltime,news_share,
        news_detail_titletv,news_gjz,news_laiyuan,news_bianji,news_date,more_webview,inmore_webview;
        TextView hftv;
        LinearLayout image_heard,more_lin,image_lin;
        WebView zixunwebview;
        View viewline;
    }
	/**
	 * Configures the saved header WebView (JavaScript on, UTF-8 default encoding, font size 16,
	 * zoom supported), starts loading url, then installs a client that ties the progress dialog to
	 * the load. If no header has been inflated yet, webView is null, and the resulting exception
	 * is caught here, the dialog is dismissed and the error is logged.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void doWebView(String url) {
		try {
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDefaultTextEncodingName("utf-8");
				webView.getSettings().setDefaultFontSize(16);
				// 设置是否支持缩放
				webView.getSettings().setSupportZoom(true);
				webView.loadUrl(url);

				// setWebViewClient replaces any earlier client, so each call leaves exactly one
				// client on the view.
				webView.setWebViewClient(new WebViewClient() {
					// 开始加载时显示进度框
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						// Each page start dismisses and then shows, while finish and error only
						// dismiss, so every load that starts is followed by a dismiss call.
						ProgressDialogUtil.dismissProgress();
						ProgressDialogUtil.showProgress(context, "正在加载请稍后...");
						super.onPageStarted(view, url, favicon);
					}

					// 加载结束的时候
					@Override
					public void onPageFinished(WebView view, String url) {
						ProgressDialogUtil.dismissProgress();
						super.onPageFinished(view, url);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						// Covers the failure path with the same dismiss call, so a load error does
						// not skip it.
						ProgressDialogUtil.dismissProgress();
						super.onReceivedError(view, errorCode, description,
								failingUrl);
					}
				});

		} catch (Exception e) {
			ProgressDialogUtil.dismissProgress();
			e.printStackTrace();
			LogUtil.e(TAG, "webview出错");
		}
	}
	
}
