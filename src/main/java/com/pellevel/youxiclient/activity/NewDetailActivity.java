/*
 * Shows one news article: a header image and metadata, the article body in a WebView, like,
 * favorite and share actions, and a paged discussion list inside a pull-to-refresh scroll view.
 * onCreate reads the article id from the intent and, when a network is available, starts three
 * independent POSTs: the detail, the current user's like and favorite state, and the first
 * discussion page. Their callbacks fill the views and the shared fields newsp, thumb_up, collect,
 * totalCount, dlist and latestDiscussions. Like, favorite and share read newsp, so they do nothing
 * until a detail reply has been parsed. A logged-out like or favorite goes through LoginActivity
 * and is retried in onActivityResult, and a result code of 2000 from a child screen reloads the
 * discussion list from the start.
 */
package com.pellevel.youxiclient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import co.vallemex.impp.activity.Login_IM_Util;

import com.example.youxiclient.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dortalix.youxiclient.adapter.DiscussionNewsAdapter1;
import com.dortalix.youxiclient.adapter.PopuAdapter;
import com.dortalix.youxiclient.app.BaseActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.DiscussionGetListResponse;
import com.dortalix.youxiclient.bean.GetUserStatisticsResponse;
import com.dortalix.youxiclient.bean.MarkGradeResponse;
import com.dortalix.youxiclient.bean.NewsGetDetailResponse;
import com.dortalix.youxiclient.http.WebInterface;
import com.dortalix.youxiclient.jiekou.OnClickTongYong1;
import com.dortalix.youxiclient.listpull.SingleLayout_s_ListView;
import com.dortalix.youxiclient.share.SharePagerView;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.DirUtils;
import com.dortalix.youxiclient.utils.ErrorCodeUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.NetUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;
import com.dortalix.youxiclient.utils.TimeUtil;
import com.dortalix.youxiclient.widget.AppBaryx;

import java.util.ArrayList;
import java.util.List;

/**
 * onClickTongYong is the entry point for replying to a discussion, and this activity is passed as
 * the third argument when DiscussionNewsAdapter1 is built.
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener,
        OnClickTongYong1 {
    private AppBaryx appBar;
    public TextView go_back_start, collect_tv, disscuion_count_tv,
            thumb_up_tv, news_share, inmore_webview, more_webview,
            news_detail_titletv, news_date, news_author, news_tag, visitCount,
            pingluncount, discuss_editetxt;
    public LinearLayout image_lin, more_lin, popu_bg2, share_lin;
    private WebView webView;
    private ImageView image_heard, user_image;
    /**
     * Discussion list placed inside the pull-to-refresh scroll view; it raises the load-more
     * callbacks and is resized by hand after every list change.
     */
    private SingleLayout_s_ListView pllb_listview;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private DiscussionNewsAdapter1 discussionAdapter;
    /**
     * dlist is the full list the adapter displays; the adapter is built over this same list
     * object, so it must be changed in place and never reassigned.
     */
    private List<DiscussionGetListResponse.Discussion> dlist = new ArrayList<DiscussionGetListResponse.Discussion>();
    /**
     * Holds only the page from the most recent discussion reply; onLoadMore tests its size against
     * 20 to decide whether the end has been reached.
     */
    private List<DiscussionGetListResponse.Discussion> latestDiscussions = new ArrayList<DiscussionGetListResponse.Discussion>();
    /**
     * pageIndex is reset to 0 on every reload; pageSize is the size sent on pull-to-refresh;
     * totalCount is the server's discussion total from the last successful list reply; type is
     * handed unchanged to PopuAdapter.
     */
    public int pageIndex = 0, pageSize = 20, totalCount, type = -1;
    private String subjectId;
    /**
     * Last parsed detail reply; it is stored before its status is checked, and the share, like and
     * favorite handlers read the title, picture, URL and newsId from it.
     */
    private NewsGetDetailResponse newsp;
    public TextView news_laiyuan, header_titletv, badgeCount_tv;
    /**
     * Local copies of the like and favorite counts, seeded from the detail reply and then raised
     * by one after each successful markGrade or addFavorite instead of being fetched again.
     */
    public long favoriteCount, gradeCount;
    private ImageView set_image, header_back_image;

    private PopupWindow popupWindow;
    private FrameLayout frameLayout, header_count_image, popu_bg;
    /**
     * Request codes for LoginActivity when a like (17) or favorite (18) needs a login first;
     * onActivityResult compares requestCode with the literals 17 and 18, so a change here needs
     * the same change there.
     */
    public int isgradeCount = 17, isfavorite = 18;
    static Context mc;
    public long lowerId = 0;// 查询下限索引值
    /**
     * Set on load-more to the discussId of the last loaded discussion and sent as upperId so the
     * reply continues after it.
     */
    public long upperId = 0;// 查询上限索引值
    private String currentUserName;
    /**
     * Set when the server reports the user already liked or favorited the article, or after a
     * successful request; nothing shown clears them, and while true the matching action only shows
     * a toast.
     */
    private boolean thumb_up = false, collect = false;
    /**
     * Icons loaded once in initView; each _yes icon gets its bounds set before it is applied to a
     * text view.
     */
    Drawable gradedraw_yes, gradedraw_no, favoritedraw_yes, favoritedraw_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_detail_activity1);
        mc = this;
        // subjectId is the news id used by every request on this screen; it is null if the caller
        // put no "newsId" extra.
        subjectId = getIntent().getStringExtra("newsId");
        // getString returns the default "" when the key is absent, so currentUserName is not null
        // in that case and the user_image check in onClick passes.
        currentUserName = this.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE).getString("userName", "");
        initView();
        DataUtil.islogin(this);
        // With no network nothing is requested and the views keep their layout defaults. The three
        // requests run side by side and may answer in any order; the list call asks for the first
        // page of subject type 2 with size 20, lowerId and upperId 0, and flag 1 to replace the
        // list.
        if (NetUtil.hasNet(this)) {
            getDetailRequest(subjectId);
            getUserStatistics(subjectId);
            getDiscussionListRequest(2, subjectId, "0", "20", "0", "0", 1);

        }

    }

    // 初始化控件
    public void initView() {
        appBar = (AppBaryx) findViewById(R.id.footbar);
        appBar.setBackgroundResource(R.color.red);
        header_titletv = appBar.getHeader_titletv();
        // 标题栏的详情页
        header_titletv.setText(getIntent().getStringExtra("title") + "详情");
        header_count_image = appBar.getHeader_count_image();
        header_back_image = appBar.getHeader_back();
        badgeCount_tv = appBar.getBadgeCount_tv();
        // Shows the badge frame and back arrow; whether the badge number itself is visible is
        // decided in onResume.
        header_count_image.setVisibility(View.VISIBLE);
        header_back_image.setVisibility(View.VISIBLE);
        gradedraw_yes = getResources().getDrawable(R.drawable.icon_zanxiao1);
        gradedraw_no = getResources().getDrawable(R.drawable.icon_zanxiao);
        favoritedraw_yes = getResources().getDrawable(
                R.drawable.icon_shoucang_xiao1);
        favoritedraw_no = getResources()
                .getDrawable(R.drawable.icon_shoucang_x);

        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        set_image = (ImageView) findViewById(R.id.set_image);
        popu_bg = (FrameLayout) findViewById(R.id.popu_bg);
        visitCount = (TextView) findViewById(R.id.visitCount);
        share_lin = (LinearLayout) findViewById(R.id.share_lin);
        pingluncount = (TextView) findViewById(R.id.pingluncount);
        discuss_editetxt = (TextView) findViewById(R.id.discuss_editetxt);
        webView = (WebView) this.findViewById(R.id.zixun_webview);
        image_lin = (LinearLayout) findViewById(R.id.image_lin);
        user_image = (ImageView) findViewById(R.id.user_image);

        image_heard = (ImageView) findViewById(R.id.image_heard);
        news_detail_titletv = (TextView) findViewById(R.id.news_detail_titletv);

        news_tag = (TextView) findViewById(R.id.news_tag);
        news_laiyuan = (TextView) findViewById(R.id.news_laiyuan);
        news_author = (TextView) findViewById(R.id.news_author);
        news_date = (TextView) findViewById(R.id.news_date);
        more_webview = (TextView) findViewById(R.id.more_webview);
        more_lin = (LinearLayout) findViewById(R.id.more_lin);
        inmore_webview = (TextView) findViewById(R.id.inmore_webview);
        news_share = (TextView) findViewById(R.id.news_share);
        thumb_up_tv = (TextView) findViewById(R.id.thumbup_tv);
        disscuion_count_tv = (TextView) findViewById(R.id.disscuion_count_tv);
        collect_tv = (TextView) findViewById(R.id.collect_tv);
        go_back_start = (TextView) findViewById(R.id.go_back_start);

        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullToRefreshScrollView);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 下拉刷新
                        pageIndex = 0;
                        // Load-more is switched back on before the first page is requested again
                        // with flag 1, so paging can resume over the replaced list.
                        pllb_listview.setCanLoadMore(true);
                        pllb_listview.setAutoLoadMore(true);
                        // 全部刷新
                        if (NetUtil.hasNet(NewDetailActivity.this)) {
                            getDiscussionListRequest(2, subjectId, "0",
                                    String.valueOf(pageSize), "0", "0", 1);
                        }
                    }
                });
        pllb_listview = (SingleLayout_s_ListView) findViewById(R.id.pllb_listview);
        pllb_listview.setAutoLoadMore(true);
        pllb_listview.setCanLoadMore(true);
        pllb_listview
                .setOnLoadListener(new SingleLayout_s_ListView.OnLoadMoreListener() {

                    @Override
                    public void onLoadMore() {
                        // The code treats a last page shorter than 20 as the end and calls
                        // noMaorMessage, yet the request below is still sent. Example: if the
                        // previous reply held 7 discussions, the next pull calls noMaorMessage.
                        if (latestDiscussions.size() < 20) {
                            pllb_listview.noMaorMessage();
                        }
                        if (dlist.size() > 0) {
                            // Paging is keyed on the last loaded discussId: with 20 items loaded
                            // and the last one at discussId 512, the request sends upperId "512"
                            // with flag 2, and the reply is appended to dlist.
                            upperId = dlist.get(dlist.size() - 1).discussId;
                        }
                        if (NetUtil.hasNet(NewDetailActivity.this)) {
                            getDiscussionListRequest(2, subjectId,
                                    String.valueOf(pageIndex),
                                    String.valueOf(pageSize), "0",
                                    String.valueOf(upperId), 2);
                        }
                    }
                });
        // 设置按钮监听

        header_back_image.setOnClickListener(this);
        discuss_editetxt.setOnClickListener(this);
        news_share.setOnClickListener(this);
        more_webview.setOnClickListener(this);
        inmore_webview.setOnClickListener(this);
        thumb_up_tv.setOnClickListener(this);
        disscuion_count_tv.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        go_back_start.setOnClickListener(this);
        set_image.setOnClickListener(this);
        user_image.setOnClickListener(this);

    }

    /**
     * Dispatches every clickable view by id; the like, favorite and share branches need newsp with
     * a body and otherwise break without acting.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.user_image:
            if (currentUserName != null) {
                // finishAllActivity runs before startActivity, and the new MainActivity receives
                // payloadFlag 1 and the stored user name.
                Intent ui = new Intent(this, MainActivity.class);
                ui.putExtra("payloadFlag", 1);
                ui.putExtra("userName", currentUserName);
                MyApplication.getInstance().finishAllActivity();
                startActivity(ui);
                overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
            }
            break;
        case R.id.discuss_editetxt:
            // Opens the comment editor for a new top-level comment: subject type 2, empty
            // discussId, and 2000 both as an extra and as the request code; the list reloads only
            // if the result code that comes back is 2000.
            Intent i = new Intent(this, Appraise_Activity.class);
            i.putExtra("subjectType", 2);
            // 新闻讨论文章ID
            i.putExtra("subjectId", subjectId);
            i.putExtra("discussId", "");
            i.putExtra("requestCode", 2000);
            startActivityForResult(i, 2000);
            break;
        case R.id.disscuion_count_tv: {
            // 底部写评论
            Intent ii = new Intent(this, Appraise_Activity.class);
            ii.putExtra("subjectType", 2);
            // 新闻讨论文章ID
            ii.putExtra("subjectId", subjectId);
            ii.putExtra("discussId", "");
            ii.putExtra("requestCode", 2000);
            startActivityForResult(ii, 2000);
            break;
        }

        case R.id.more_webview:
            // Expands the section: more_lin wraps its content, the "more" button hides and the
            // share row shows; inmore_webview undoes this.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            more_lin.setLayoutParams(lp);
            more_webview.setVisibility(View.GONE);
            share_lin.setVisibility(View.VISIBLE);
            break;
        // 分享按钮
        case R.id.news_share:
            // newsp holds the article only once the detail request has answered 200. Until then,
            // share, like and favorite do nothing.
            if (newsp == null || newsp.body == null)
                break;
            SharePagerView share = new SharePagerView(this,
                    newsp.body.item.title, newsp.body.item.thumbPictureUrl,
                    newsp.body.item.detailUrl);
            share.show();
            break;
        case R.id.inmore_webview:
            more_webview.setVisibility(View.VISIBLE);
            share_lin.setVisibility(View.GONE);
            // Collapses more_lin to a fixed 500 pixels by changing its existing layout params
            // object in place.
            more_lin.getLayoutParams().height = 500;

            break;
        // 返回顶部
        case R.id.go_back_start:
            // Scrolls the ScrollView inside the pull-to-refresh wrapper, which is what actually
            // holds the article and list.
            scrollToTop(pullToRefreshScrollView.getRefreshableView(), image_heard);
            break;
        case R.id.set_image:
            showPopupWindow(set_image);
            break;
        case R.id.header_back:
            if (webView != null) {
                // Loading about:blank and then empty data unloads the article page before finish;
                // onKeyDown does the same for the system back key.
                webView.loadUrl("about:blank");
                webView.loadData("", "text/html; charset=UTF-8", null);
            }
            finish();
            break;
        // 点赞
        case R.id.thumbup_tv:
            if (newsp == null || newsp.body == null)
                break;
            if (!thumb_up) {
                // 是否有用户登录信息
                if (DataUtil.islogin(this)) {
                    // Logged-in users post the like at once; others log in first under request
                    // code 17, and onActivityResult posts the like when the result code is 8888.
                    markGrade(2, newsp.body.item.newsId);
                } else {
                    Intent ii = new Intent(this, LoginActivity.class);
                    startActivityForResult(ii, isgradeCount);
                }
            } else {
                Toast.makeText(this, "您已经点过赞了!", Toast.LENGTH_SHORT).show();
            }

            break;
        // 收藏
        case R.id.collect_tv:
            // 判断是否点过收藏了
            if (newsp == null || newsp.body == null)
                break;
            if (!collect) {
                // 是否有用户登录信息
                if (DataUtil.islogin(this)) {
                    // Same flow as the like branch, with request code 18 for the login round trip.
                    addFavorite(2, newsp.body.item.newsId);
                } else {
                    Intent iii = new Intent(this, LoginActivity.class);
                    startActivityForResult(iii, isfavorite);
                }
            } else {
                Toast.makeText(this, "您已经收藏了!", Toast.LENGTH_SHORT).show();
            }

            break;
        }
    }

    // 回到头部
    public static void scrollToTop(final View scroll, final View view) {
        // new Handler() binds to the calling thread's Looper, so this must run on the main thread;
        // posting defers the scroll until messages already queued, such as a pending layout, have
        // run.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll != null) {
                    scroll.scrollTo(0, 0);
                }
            }
        });
    }

    // 更新UI
    public void updateUi(NewsGetDetailResponse.News news) {
        // The whole body is in one try: an exception, such as a null news, logs a message and
        // leaves every later view as it was.
        try {
            if (news.title != null) {
                news_detail_titletv.setText(news.title);
            }
            if (news.publishTime != null) {
                news_date
                        .setText("时间：" + TimeUtil.getfromt(news.publishTime));
            }
            if (news.author != null) {
                news_author.setText("编辑：" + news.author);
            }
            if (news.tag != null) {
                news_tag.setText("关键字：" + news.tag);
            }
            // 顶部图片
            if (news != null && news.thumbPictureUrl != null) {
                // The load-failure picture is set on the default config of the instance
                // getBitmapUtils returns, before display is called for the header image.
                BitmapUtils
                        .getBitmapUtils(this, DirUtils.getCachePath().getPath()).defaultDisplayConfig
                        .setLoadFailedDrawable(getResources().getDrawable(
                                R.drawable.picture_notfound_small));
                BitmapUtils.getBitmapUtils(this,
                        DirUtils.getCachePath().getPath()).display(
                        image_heard, news.thumbPictureUrl.trim());
            }

            if (news != null && news.detailUrl != null) {
                // Starts the web page load; its progress dialog is handled by the WebViewClient
                // set in doWebView.
                doWebView(news.detailUrl);
            }

            // Shows the current totalCount, which is still 0 if the discussion list has not
            // answered yet. The last line of this method then overwrites it with the detail count.
            pingluncount.setText(totalCount + "条评论");

            // Avatar URL saved under "savatarUrl"; with no saved value the user image keeps its
            // layout default.
            String savatarUrl = getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE).getString("savatarUrl", null);
            if (savatarUrl != null) {
                BitmapUtils
                        .getBitmapUtils(this, DirUtils.getCachePath().getPath()).defaultDisplayConfig
                        .setLoadFailedDrawable(getResources().getDrawable(
                                R.drawable.c3));
                BitmapUtils.getBitmapUtils(this,
                        DirUtils.getCachePath().getPath()).display(user_image,
                        savatarUrl);
            }

            visitCount.setText(String.valueOf(news.visitCount));
            // Counts are kept in fields so markGrade and addFavorite can raise them after success.
            gradeCount = (int) news.gradeCount;
            thumb_up_tv.setText("赞  " + news.gradeCount);
            disscuion_count_tv.setText("评论 " + news.discussionCount);
            favoriteCount = (int) news.favoriteCount;
            collect_tv.setText("收藏 " + news.favoriteCount);
            pingluncount.setText(news.discussionCount + "条评论 ");

        } catch (Exception e) {
            LogUtil.e("TAG", "资讯讨论列表出错!");
        }
    }

    // 获取详情
    public void getDetailRequest(String newsId) {
        // The loading dialog is dismissed at the end of onSuccess and in onFailure.
        ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.getDetail(newsId, true),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            Log.i("戏曲详情json的值", result);
                            Gson gson = new Gson();
                            // newsp is replaced even when the status is not 200, since the
                            // assignment comes before the check.
                            newsp = gson.fromJson(result,
                                    NewsGetDetailResponse.class);
                            if (newsp.status.errorCode == 200) {

                                updateUi(newsp.body.item);

                            } else {

                                // 8888 is passed to ErrorCodeUtil; onActivityResult treats a
                                // result code of 8888 as the signal to retry a like or favorite.
                                ErrorCodeUtil.getErrorCode(NewDetailActivity.this,
                                        newsp.status.errorCode, 8888);
                            }
                        } else {
                            Toast.makeText(NewDetailActivity.this, "连接数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed after updateUi has started the page load; the WebViewClient
                        // shows a fresh dialog when the page starts.
                        ProgressDialogUtil.dismissProgress();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ProgressDialogUtil.dismissProgress();
                        Toast.makeText(NewDetailActivity.this,
                                "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 评论列表
    public void getDiscussionListRequest(int subjectType,
            String subject_Id, String page_Index, String pageSize,
            String lowerId, String upperId, final int flag) {
        ProgressDialogUtil.showProgress(this, "正在加载请稍后...");
        // Only subjectType, subjectId, pageSize, lowerId and upperId are sent, as query parameters
        // on this POST. flag decides what happens to dlist: 1 replaces it, 2 appends, and any
        // other value leaves it while the counters still update.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("subjectType",
                String.valueOf(subjectType));
        params.addQueryStringParameter("subjectId", subject_Id);
        params.addQueryStringParameter("pageSize", pageSize);
        params.addQueryStringParameter("lowerId", lowerId);
        params.addQueryStringParameter("upperId", upperId);
        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.getDiscussionList(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dialog, pull-to-refresh header and load-more footer are all reset first,
                        // so they stop even when the reply is null or reports an error.
                        ProgressDialogUtil.dismissProgress();
                        pullToRefreshScrollView.onRefreshComplete();
                        pllb_listview.onLoadMoreComplete();
                        String result = responseInfo.result;
                        if (result != null) {
                            Log.i("json的值", result);
                            Gson gson = new Gson();
                            DiscussionGetListResponse dis = gson.fromJson(
                                    result, DiscussionGetListResponse.class);
                            if (dis.status.errorCode == 200) {
                                // The server total drives both the bottom-bar text and the section
                                // header, replacing the counts updateUi wrote from the detail.
                                totalCount = dis.body.totalCount;

                                disscuion_count_tv.setText("评论 " + totalCount);
                                pingluncount.setText(totalCount + "条评论 ");
                                // latestDiscussions holds just this reply's page, which is what
                                // onLoadMore compares with 20.
                                latestDiscussions.clear();
                                latestDiscussions.addAll(dis.body.list);
                                switch (flag) {
                                // 下拉刷新
                                case 1:
                                    dlist.clear();
                                    dlist.addAll(dis.body.list);
                                    break;
                                // 上拉加载
                                case 2:
                                    dlist.addAll(dis.body.list);
                                    break;
                                }
                                try {
                                    // The adapter is created once over dlist and afterwards only
                                    // notified, because it reads the same list object that was
                                    // just changed.
                                    if (discussionAdapter == null) {
                                        discussionAdapter = new DiscussionNewsAdapter1(
                                                NewDetailActivity.this, dlist,NewDetailActivity.this);
                                        pllb_listview.setAdapter(discussionAdapter);
                                        // The list sits inside a ScrollView, so its height is set
                                        // to the sum of its rows after every change; otherwise it
                                        // would not size itself to show all rows.
                                        setListViewHeightBasedOnChildren();
                                    } else {
                                        discussionAdapter
                                                .notifyDataSetChanged();
                                        setListViewHeightBasedOnChildren();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtil.e("TAG", "资讯详情出错");
                                }

                            } else {
                                // On a non-200 status only a toast with the server's errorText is
                                // shown; dlist, the adapter and the counters stay as they were.
                                Toast.makeText(NewDetailActivity.this,
                                        "连接数据" + dis.status.errorText,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(NewDetailActivity.this, "连接数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ProgressDialogUtil.dismissProgress();
                        pullToRefreshScrollView.onRefreshComplete();
                        pllb_listview.onLoadMoreComplete();
                        Toast.makeText(NewDetailActivity.this,
                                "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 回复
    @Override
    public void onClickTongYong(int id, String canshu, String publishUserName,
            String content) {

        // Only id 1, a reply to an existing discussion, is handled: canshu goes out as discussId,
        // publishUserName and content are forwarded unchanged, and the request code is 1000; other
        // ids build the intent and do nothing.
        Intent i = new Intent(this, Appraise_Activity.class);
        switch (id) {
        // 回复评论
        case 1:
            i.putExtra("subjectType", 2);
            i.putExtra("subjectId", subjectId);
            i.putExtra("discussId", canshu);
            i.putExtra("publishUserName", publishUserName);
            i.putExtra("content", content);
            i.putExtra("requestCode", 1000);
            startActivityForResult(i, 1000);
            break;
        }
    }

    // 处理返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode: any child returning 2000 triggers a reload whichever request
        // started it, while 8888 then uses requestCode to choose which action to retry.
        switch (resultCode) {
        case 2000:
            // 刷新讨论
            pageIndex = 0;
            // Unlike pull-to-refresh, only setCanLoadMore is reset and no network check is made;
            // flag 1 makes the first 20 discussions replace dlist.
            pllb_listview.setCanLoadMore(true);
            // 全部刷新
            getDiscussionListRequest(2, subjectId, "0", "20", "0", "0", 1);
            break;
        case 8888:
            // The retry needs the article id, so nothing happens if no detail has been parsed.
            if (newsp == null || newsp.body == null)
                break;
            // requestcode决定是点赞还是收藏
            switch (requestCode) {
            case 17:
                markGrade(2, newsp.body.item.newsId);
                break;
            case 18:
                addFavorite(2, newsp.body.item.newsId);
                break;
            }
            break;
        }
    }

    // webview
    @SuppressLint("SetJavaScriptEnabled")
    public void doWebView(String url) {

        // Any exception from the settings or the load dismisses the progress dialog and is logged,
        // leaving the web view as it was.
        try {

            // 支持javascript
            webView.getSettings().setJavaScriptEnabled(true);
            // 设置编码
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            // 自适应屏幕
            webView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // 隐藏滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);

            // 显示的内容
            webView.loadUrl(url);
            // The client is attached right after loadUrl on the same thread; its callbacks show a
            // dialog on each page start and dismiss it on finish or error.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url,
                        Bitmap favicon) {
                    // Dismisses before showing on every page start, including redirects, so a new
                    // start does not open a second dialog over one still showing.
                    ProgressDialogUtil.dismissProgress();
                    ProgressDialogUtil.showProgress(NewDetailActivity.this,
                            "正在加载请稍后...");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    ProgressDialogUtil.dismissProgress();
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    // Dismissed on a load error as well.
                    ProgressDialogUtil.dismissProgress();
                    super.onReceivedError(view, errorCode, description,
                            failingUrl);
                }

            });
        } catch (Exception e) {
            ProgressDialogUtil.dismissProgress();
            e.printStackTrace();
            LogUtil.e("TAG", "webview出错");
        }
    }

    // 弹出框
    protected void showPopupWindow(View v) {

        // The order of these four labels must match the positions in the item click listener
        // below: 0 like, 1 comment, 2 favorite, 3 share.
        List<String> tabText = new ArrayList<String>();
        tabText.add("赞");
        tabText.add("评论");
        tabText.add("收藏");
        tabText.add("转发");
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_newsdeatil_window, null);
        ListView populistview = (ListView) contentView
                .findViewById(R.id.populistview);
        PopuAdapter popuadpter = new PopuAdapter(this, tabText, type);
        // 设置adapter
        populistview.setAdapter(popuadpter);
        // 设置popupwindow的参数
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable with outside touch and a background drawable, so a tap outside or Back
        // dismisses the popup and onDismiss hides popu_bg.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.color.transparent));
        // popu_bg is the backdrop under the popup; it is hidden again in onDismiss and after any
        // item click.
        popu_bg.setVisibility(View.VISIBLE);
        // 获取控件在屏幕上的位置信息
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // 在右下角显示
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 100);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popu_bg.setVisibility(View.GONE);
            }
        });
        populistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                case 0:
                    if (newsp == null || newsp.body == null)
                        break;
                    // Same rules as the thumbup_tv branch of onClick, reached from the popup.
                    if (!thumb_up) {
                        // 是否有用户登录信息
                        if (DataUtil.islogin(NewDetailActivity.this)) {
                            markGrade(2, newsp.body.item.newsId);
                        } else {
                            Intent ii = new Intent(NewDetailActivity.this,
                                    LoginActivity.class);
                            startActivityForResult(ii, isgradeCount);
                        }
                    } else {
                        Toast.makeText(NewDetailActivity.this, "您已经点过赞了!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same comment-editor launch as the comment buttons, with request code 2000.
                case 1:
                    // 底部写评论
                    Intent ii = new Intent(NewDetailActivity.this,
                            Appraise_Activity.class);
                    ii.putExtra("subjectType", 2);
                    ii.putExtra("subjectId", subjectId);
                    ii.putExtra("discussId", "");
                    ii.putExtra("requestCode", 2000);
                    startActivityForResult(ii, 2000);
                    break;
                case 2:
                    // 判断是否点过收藏了
                    if (newsp == null || newsp.body == null)
                        break;
                    if (!collect) {
                        // 是否有用户登录信息
                        if (DataUtil.islogin(NewDetailActivity.this)) {
                            addFavorite(2, newsp.body.item.newsId);
                        } else {
                            Intent iii = new Intent(NewDetailActivity.this,
                                    LoginActivity.class);
                            startActivityForResult(iii, isfavorite);
                        }
                    } else {
                        Toast.makeText(NewDetailActivity.this, "您已经收藏了!",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (newsp == null || newsp.body == null)
                        break;
                    SharePagerView share = new SharePagerView(
                            NewDetailActivity.this, newsp.body.item.title,
                            newsp.body.item.thumbPictureUrl,
                            newsp.body.item.detailUrl);
                    share.show();
                    break;
                }
                // Runs after every item, including the cases that broke early because newsp was
                // not ready.
                popu_bg.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
    }

    // 根据子项计算列表高度
    public void setListViewHeightBasedOnChildren() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = pllb_listview.getAdapter();
        // Nothing to size before the first successful discussion reply has set an adapter.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Builds a fresh row view for each item with no recycled view and measures it with
            // unspecified width and height, so the cost grows with the number of loaded
            // discussions.
            View listItem = listAdapter.getView(i, null, pllb_listview);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = pllb_listview.getLayoutParams();
        // Example: three rows measuring 120, 90 and 150 pixels with a 2-pixel divider give 360 + 2
        // × 3 = 366 pixels, one divider height per row.
        int d = pllb_listview.getDividerHeight();
        // 子项总高度加上分割线高度
        params.height = totalHeight + d * len;
        pllb_listview.setLayoutParams(params);
    }

    /**
     * Swaps the web view out of frameLayout for a full-screen custom view, such as a video player,
     * and back again; myView and myCallBack record the view on display.
     */
    public class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // One custom view at a time: a second request is turned down by telling its callback
            // that it is hidden.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            frameLayout.removeView(webView);
            frameLayout.addView(view);
            myView = view;
            myCallBack = callback;

        }

        @Override
        public void onHideCustomView() {
            // Restores webView to frameLayout and informs the stored callback; with no custom view
            // shown it does nothing.
            if (myView != null) {
                frameLayout.removeView(myView);
                myView = null;
                frameLayout.addView(webView);
                myCallBack.onCustomViewHidden();
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Forwards page console output to logcat under the tag "ZR", with the source and line.
            Log.d("ZR", consoleMessage.message() + " at "
                    + consoleMessage.sourceId() + ":"
                    + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * Non-null only while a custom view has replaced the web view in frameLayout.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;

    // 监听android系统上返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back unloads the page and finishes, and super.onKeyDown still runs afterwards for the
        // same event; other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.loadData("", "text/html; charset=UTF-8", null);
            }
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    // 刷新消息角标
    public void onResume() {
        try {
            // Login_IM_Util.badgeCount is a static count read on every resume; zero hides the
            // badge.
            if (Login_IM_Util.badgeCount != 0) {
                badgeCount_tv.setVisibility(View.VISIBLE);
                badgeCount_tv.setText(String.valueOf(Login_IM_Util.badgeCount));
            } else {
                badgeCount_tv.setVisibility(View.GONE);
            }
            // Stores this screen's badge view in the static AppBaryx field, so code that reaches
            // it there updates the badge of this screen while it is on top.
            AppBaryx.badgeCount_tv = badgeCount_tv;
            super.onResume();
        } catch (Exception e) {
            LogUtil.e("TAG", "资讯onResume");
            e.printStackTrace();
        }
    }

    // 点赞
    public void markGrade(int subjectType, long newId) {
        // grade is always "1"; subjectType and subjectId are sent as form body fields.
        ProgressDialogUtil.showProgress(this, "正在发表请稍后...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("subjectType", String.valueOf(subjectType));
        params.addBodyParameter("subjectId", String.valueOf(newId));
        params.addBodyParameter("grade", "1");
        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.markGrade(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgress();
                        String result = responseInfo.result;
                        if (result != null) {
                            Log.i("点赞json的值", result);
                            Gson gson = new Gson();
                            MarkGradeResponse sd = gson.fromJson(result,
                                    MarkGradeResponse.class);
                            if (sd.status.errorCode == 200) {
                                // Success raises the local count instead of reloading: 12 becomes
                                // "赞  13", and thumb_up now blocks further likes.
                                gradeCount++;
                                thumb_up = true;
                                thumb_up_tv.setText("赞" + "  " + gradeCount);
                                // setCompoundDrawables draws with the drawable's bounds, so they
                                // are set to its minimum size first; without bounds the icon would
                                // not appear.
                                gradedraw_yes.setBounds(0, 0,
                                        gradedraw_yes.getMinimumWidth(),
                                        gradedraw_yes.getMinimumHeight());
                                thumb_up_tv.setCompoundDrawables(gradedraw_yes,
                                        null, null, null);
                            } else {
                                Toast.makeText(NewDetailActivity.this,
                                        sd.status.errorText, Toast.LENGTH_SHORT)
                                        .show();
                                // The status code goes to ErrorCodeUtil with 8888, the result code
                                // onActivityResult uses to retry the action.
                                ErrorCodeUtil.getErrorCode(NewDetailActivity.this,
                                        sd.status.errorCode, 8888);
                            }
                        } else {
                            Toast.makeText(NewDetailActivity.this, "连接数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ProgressDialogUtil.dismissProgress();
                        Toast.makeText(NewDetailActivity.this,
                                "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 收藏
    public void addFavorite(int subjectType, long targetId) {
        ProgressDialogUtil.showProgress(this, "正在收藏请稍后...");
        RequestParams params = new RequestParams();
        // Favorites send targetType and targetId instead of subjectType and subjectId; the reply
        // is parsed as MarkGradeResponse and only its status is read.
        params.addBodyParameter("targetType", String.valueOf(subjectType));
        params.addBodyParameter("targetId", String.valueOf(targetId));
        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.addFavorite(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ProgressDialogUtil.dismissProgress();
                        String result = responseInfo.result;
                        if (result != null) {
                            Log.i("收藏json的值", result);
                            Gson gson = new Gson();
                            MarkGradeResponse sd = gson.fromJson(result,
                                    MarkGradeResponse.class);
                            if (sd.status.errorCode == 200) {
                                collect = true;
                                // Success sets collect and adds one to favoriteCount: 4 becomes
                                // "收藏   5", with three spaces where updateUi wrote one.
                                favoriteCount++;
                                collect_tv.setText("收藏" + "   " + favoriteCount);
                                favoritedraw_yes.setBounds(0, 0,
                                        favoritedraw_yes.getMinimumWidth(),
                                        favoritedraw_yes.getMinimumHeight());
                                collect_tv.setCompoundDrawables(
                                        favoritedraw_yes, null, null, null);

                            } else {
                                Toast.makeText(NewDetailActivity.this,
                                        sd.status.errorText, Toast.LENGTH_SHORT)
                                        .show();
                                ErrorCodeUtil.getErrorCode(NewDetailActivity.this,
                                        sd.status.errorCode, 8888);
                            }
                        } else {
                            Toast.makeText(NewDetailActivity.this, "连接数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ProgressDialogUtil.dismissProgress();
                        Toast.makeText(NewDetailActivity.this,
                                "无法连接数据" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取用户当前是否对该文章点赞，和是否对该文章收藏接口
    public void getUserStatistics(String newsId) {
        // Runs with no progress dialog and ignores failures; it only sets the already-liked and
        // already-favorited state and icons, never clears them and never changes the counts.
        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.getUserStatistics(), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            Log.i("否收藏，是否点赞json的值", result);
                            Gson gson = new Gson();
                            GetUserStatisticsResponse gus = gson.fromJson(
                                    result, GetUserStatisticsResponse.class);
                            if (gus.status.errorCode == 200) {
                                // A true flag makes later like or favorite clicks show a toast
                                // instead of sending a request.
                                if (gus.body.item.isGradeMarked) {
                                    thumb_up = true;
                                    gradedraw_yes.setBounds(0, 0,
                                            gradedraw_yes.getMinimumWidth(),
                                            gradedraw_yes.getMinimumHeight());
                                    thumb_up_tv.setCompoundDrawables(
                                            gradedraw_yes, null, null, null);

                                }
                                if (gus.body.item.isFavoriteMarked) {
                                    collect = true;
                                    favoritedraw_yes.setBounds(0, 0,
                                            favoritedraw_yes.getMinimumWidth(),
                                            favoritedraw_yes
                                                    .getMinimumHeight());
                                    collect_tv.setCompoundDrawables(
                                            favoritedraw_yes, null, null, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }
}
