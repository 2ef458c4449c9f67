/*
 * Holds app-wide static state (access token, current user, flags, avatar file URI) together with a
 * set of helpers. The helpers cover a login check that restores the saved token into the HTTP
 * client's headers, a builder that makes "@name:" mentions in discussion text clickable, number
 * formatting for prices and ratios, screen size and dp/px conversion, and hiding the soft
 * keyboard. The mention builder and its click handler share the static start, nameEndlength,
 * username and currentUserName fields.
 */
package com.dortalix.youxiclient.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.youxiclient.R;
import com.lidroid.xutils.HttpUtils;
import com.pellevel.youxiclient.activity.HisHomePage_Activity;
import com.pellevel.youxiclient.activity.MainActivity;
import com.dortalix.youxiclient.app.MyApplication;
import com.dortalix.youxiclient.bean.CurrentUser;
import com.dortalix.youxiclient.fragment.FundingDicussionFragment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 所有数据的更新
 */
public class DataUtil {

    public static boolean isLogin_IM = false;
    public static boolean isHaveAppbar = false;
    /**
     * Fixed file named updateAvatarPicture.png in the external storage root.
     */
    public static Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "updateAvatarPicture.png"));
    public static String accessToken;
    public static CurrentUser currentUser;
    public static FundingDicussionFragment dicussionFragment;

    // 判断是否登陆
    public static boolean islogin(Context context) {

        // Both values come from the "userinfo" preferences, and login counts only when both are
        // present.
        String userid = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE).getString("userId", null);
        String accessToken = context.getSharedPreferences(
                "userinfo", Context.MODE_PRIVATE).getString(
                "accessToken", null);

        if (userid != null && accessToken != null) {
            DataUtil.accessToken = accessToken;
            // Puts the saved token on the shared HTTP client so later requests carry the
            // USER-TOKEN header.
            HttpUtils.getHttpUtils().addhead("USER-TOKEN", accessToken);
            return true;
        }
        return false;
    }

    static String currentUserName = null;
    static String username = null;

    public static SpannableStringBuilder addClickablePart(final Context context, String s) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(s);
        String[] aim;
        try {
            // Segments after the first are the quoted parts, each expected to start like
            // "@bob:text". For example, "hi//@bob:yo//@amy:x" splits into "hi", "@bob:yo" and
            // "@amy:x".
            aim = s.split("//");
            if (aim != null && aim.length > 0) {
                int firstlength = aim[0].length();
                start = 0;
                for (int i = 1; i < aim.length; i++) {
                    final String name1 = aim[i];
                    if (name1.contains("@")) {
                        // Each earlier "//" adds two characters, and firstlength adds the lengths
                        // of the segments before. In the example, "@bob" starts at 1*2+2 = 4 and
                        // "@amy" at 2*2+9 = 13.
                        start = i * 2 + firstlength;
                        if (name1.contains(":")) {
                            nameEndlength = 0;
                            // The span ends just before the colon, so "@bob" covers 4 to 8. The
                            // full-width colon "：" below is handled the same way.
                            nameEndlength = start + name1.indexOf(":");
                        } else if (name1.contains("：")) {
                            nameEndlength = 0;
                            nameEndlength = start + name1.indexOf("：");
                        }
                        sb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                username = null;
                                // Reads the logged-in name at click time, not when the text was
                                // built.
                                currentUserName = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userName", "");
                                if (name1.contains(":")) {
                                    username = name1.split(":")[0].replace("@", "");
                                } else if (name1.contains("：")) {
                                    username = name1.split("：")[0].replace("@", "");
                                }

                                if (currentUserName == null || username == null)
                                    return;
                                Intent i;
                                // Clicking one's own name clears the activity stack and reopens
                                // MainActivity with payloadFlag 1. Any other name opens
                                // HisHomePage_Activity. Both receive the name without "@".
                                if (currentUserName.trim().equals(username.trim())) {
                                    MyApplication.getInstance().finishAllActivity();
                                    i = new Intent(context, MainActivity.class);
                                    i.putExtra("payloadFlag", 1);
                                } else {
                                    i = new Intent(context, HisHomePage_Activity.class);
                                }
                                i.putExtra("userName", username);
                                // The context must be an Activity, because it is cast for the
                                // transition animation right after this call.
                                context.startActivity(i);
                                ((Activity) context).overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.BLUE);
                                ds.setUnderlineText(false);
                            }
                        }, start, nameEndlength, 0);
                        // Only segments containing "@" advance firstlength.
                        firstlength = firstlength + aim[i].length();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while splitting or setting spans is logged, and the text is returned
            // with whatever spans were already set.
            Log.e("TAG", "讨论内容分割出错！");
        }
        return sb;
    }
    /**
     * Scratch positions written by addClickablePart for each mention. They are shared static
     * fields, not per-call locals.
     */
    static int start = 0,nameEndlength=0;

    public static String mathUtil(double data) {
        // 保留两个小数
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // The "##0.00" pattern keeps at least one integer digit and exactly two decimals: 3.14159
        // gives "3.14" and 0.5 gives "0.50".
        return fnum.format(data);
    }

    public static String priceTo(double data) {
        // 保留两个小数
        DecimalFormat fnum = new DecimalFormat("##0.00");
        // Input is in hundredths, so 1999 becomes "19.99".
        return fnum.format(data / 100);
    }

    public static String priceToOne(double data) {
        // 保留一位小数
        DecimalFormat fnum = new DecimalFormat("##0.0");
        // Same hundredths input with one decimal: 1999 becomes 19.99 and prints "20.0".
        return fnum.format(data / 100);
    }

    public static String percentToOne(double data, long total) {
        // 保留一位小数
        DecimalFormat fnum = new DecimalFormat("##0.0");
        // Percentage of total with one decimal: data 50, total 200 gives "25.0"; total 0 gives
        // infinity or NaN text.
        return fnum.format(data * 100 / total);
    }

    public static String ratioToThree(double data, long total) {
        // 保留三位小数
        DecimalFormat fnum = new DecimalFormat("##0.000");
        // Plain ratio with three decimals, so 1 over 3 gives "0.333".
        return fnum.format(data / total);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        // The new DisplayMetrics above is replaced by the resources' own metrics.
        dm = context.getResources().getDisplayMetrics();

        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();

        dm = context.getResources().getDisplayMetrics();

        return dm.heightPixels;
    }

    public static float getScreenDensity(Context context, int i) {
        DisplayMetrics dm = new DisplayMetrics();

        dm = context.getResources().getDisplayMetrics();

        float density = dm.density;

        // Scales a dp count by density and truncates it to whole pixels, returned as a float: 10
        // at density 2.75 gives 27.5, returned as 27.0.
        return (int) (i * density);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. At density 1.5, 3dp is 4.5+0.5, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 45px at density 1.5 gives 30.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 强制隐藏软件盘
     *
     * @param context
     */
    public static void colseSoftInputFromWindow(Context context) {

        // The context must be an Activity. peekDecorView returns null before the window's decor
        // exists, and in that case nothing is hidden.
        View view = ((Activity) context).getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
