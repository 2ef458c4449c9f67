/*
 * Runs third-party login for LoginActivity. The constructor picks the route from flag: 2 starts
 * WeChat authorization through the WeChat SDK, and other values initialise ShareSDK and authorize
 * the matching platform. Platform callbacks post Messages to handler, which on success sends the
 * platform's user id, token and expiry to the server through getSharedCredential. The server reply
 * either completes login through LoginActivity.onClickTongYong or opens AddUserinfo_Activity to
 * finish registration. flag is kept as a field because handler sends it as authType.
 */
package com.dortalix.youxiclient.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pellevel.youxiclient.activity.AddUserinfo_Activity;
import com.pellevel.youxiclient.activity.LoginActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortalix.youxiclient.bean.GetSharedCredentialResponse;
import com.dortalix.youxiclient.http.WebInterface;

import java.util.HashMap;

public class SharePage {

    /**
     * 微信开发者ID
     */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    public static String WX_SECRET = "YOUR_WX_SECRET";
    public static String WX_CODE = "";
    /**
     * Set by sendWeChatAuth; being static, these outlive this SharePage instance.
     */
    public static IWXAPI wxApi;
    public static boolean isWXLogin = false;

    public Platform[] platforms;
    public LoginActivity context;
    public int flag;

    public SharePage(LoginActivity context, int flag) {
        this.context = context;
        this.flag = flag;

        // Flag 2 goes through the WeChat SDK directly. Other flags go through ShareSDK, which
        // fills platforms, so getPlatform is only valid on that path.
        if (flag == 2) {
            sendWeChatAuth();
        } else {
            ShareSDK.initSDK(context);
            // Connection and read timeouts are 20000 ms each.
            ShareSDK.setConnTimeout(20000);
            ShareSDK.setReadTimeout(20000);
            // getPlatform searches this list by platform name.
            platforms = ShareSDK.getPlatformList();
            authorizePlatform(flag);
        }
    }

    /**
     * Maps 2, 3 and 4 to WeChat Moments, Sina Weibo and QQ; any other flag returns null, and
     * authorizePlatform then does nothing.
     */
    private Platform getPlatform(int flag) {
        String name = null;
        switch (flag) {
            case 2:
                name = WechatMoments.NAME;
                break;
            case 3:
                name = SinaWeibo.NAME;
                break;
            case 4:
                name = QQ.NAME;
                break;
        }
        Platform p = null;
        if (name != null) {
            // Scans every entry, so if a name appeared twice, the last match would win.
            for (int i = 0; i < platforms.length; i++) {
                if (name.equals(platforms[i].getName())) {
                    p = platforms[i];
                }
            }
        }
        return p;
    }

    public void authorizePlatform(int flag) {

        Platform p = getPlatform(flag);

        if (p != null) {

            // For Sina Weibo, an existing valid authorization is removed first, so the user
            // authorizes again instead of reusing stored credentials.
            if (flag == 3 && p.isValid()) {
                p.removeAccount(true);
            }
            p.SSOSetting(true);
            p.authorize();
            // Each callback wraps its outcome in a Message and sends it to handler: arg1 is 1 for
            // complete, 2 for error and 3 for cancel, arg2 is the action and obj is the platform.
            // This moves the toast and network work onto the handler's thread instead of the
            // callback's.
            p.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int action, Throwable t) {
                    t.printStackTrace();
                    Message msg = new Message();
                    msg.arg1 = 2;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }

                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Message msg = new Message();
                    msg.arg1 = 1;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    Message msg = new Message();
                    msg.arg1 = 3;
                    msg.arg2 = action;
                    msg.obj = platform;
                    handler.sendMessage(msg);
                }
            });
        }
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Platform p = (Platform) msg.obj;

            switch (msg.arg1) {
                case 1: {
                    // 成功

                    System.out.println("授权用户id" + p.getDb().getUserId());
                    System.out.println("授权过期时间"
                            + p.getDb().getExpiresTime());
                    System.out.println("授权用户名" + p.getDb().getUserName());
                    // authType is the login flag as text, pushToken is empty and deviceType is
                    // "2".
                    getSharedCredential(flag + "", p.getDb().getUserId(), p.getDb()
                            .getToken(), p.getDb().getExpiresTime() + "", "", "2", p.getDb().getUserName());

                }
                break;
                case 2: {
                    // Error and cancel only show the platform name; no retry follows.
                    Toast.makeText(context, p.getName() + "", Toast.LENGTH_SHORT).show();
                }
                break;
                case 3: {
                    Toast.makeText(context, p.getName(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

    };

    /**
     * Turns a Platform action constant into its name; unknown values give "UNKNOWN".
     */
    public static String actionToString(int action) {
        switch (action) {
            case Platform.ACTION_AUTHORIZING:
                return "ACTION_AUTHORIZING";
            case Platform.ACTION_GETTING_FRIEND_LIST:
                return "ACTION_GETTING_FRIEND_LIST";
            case Platform.ACTION_FOLLOWING_USER:
                return "ACTION_FOLLOWING_USER";
            case Platform.ACTION_SENDING_DIRECT_MESSAGE:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case Platform.ACTION_TIMELINE:
                return "ACTION_TIMELINE";
            case Platform.ACTION_USER_INFOR:
                return "ACTION_USER_INFOR";
            case Platform.ACTION_SHARE:
                return "ACTION_SHARE";
            default: {
                return "UNKNOWN";
            }
        }
    }

    public void getSharedCredential(String authType, String authId,
                                    String authToken, String expired, String pushToken,
                                    String deviceType, final String userName) {
        // The progress dialog is dismissed in both callbacks below.
        ProgressDialogUtil.showProgress(context, "正在进入系统...");
        RequestParams params = new RequestParams();

        // All values are sent as query string parameters on a POST to
        // WebInterface.getSharedCredential().
        params.addQueryStringParameter("authType", authType);
        params.addQueryStringParameter("authId", authId);
        params.addQueryStringParameter("authToken", authToken);
        params.addQueryStringParameter("expired", expired);
        params.addQueryStringParameter("pushToken", pushToken);
        params.addQueryStringParameter("deviceType", deviceType);

        HttpUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                WebInterface.getSharedCredential(), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException exception, String result) {
                        ProgressDialogUtil.dismissProgress();
                        // On failure, the raw result string is shown as the toast.
                        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        ProgressDialogUtil.dismissProgress();
                        String json = responseInfo.result;
                        LogUtil.i("第三方授权用户json==", json);
                        if (json != null) {
                            Gson gson = new Gson();
                            GetSharedCredentialResponse lr = gson.fromJson(json, GetSharedCredentialResponse.class);
                            LogUtil.i("errorCode==", lr.status.errorCode + "");
                            // Status 200 with a user means an account already exists for this
                            // third-party id. The returned token is added as the USER-TOKEN header
                            // and passed to LoginActivity.onClickTongYong with 1.
                            if (lr.status.errorCode == 200) {
                                if (lr.body.user != null) {
                                    HttpUtils.getHttpUtils().addhead("USER-TOKEN", lr.body.accessToken);
                                    context.onClickTongYong(1, lr.body.accessToken);
                                } else {
                                    // AddUser
                                    Intent i = new Intent(context, AddUserinfo_Activity.class);
                                    i.putExtra("authType", authType);
                                    i.putExtra("authId", authId);
                                    i.putExtra("authToken", authToken);
                                    i.putExtra("expired", expired);
                                    i.putExtra("pushToken", pushToken);
                                    i.putExtra("authType", authType);
                                    i.putExtra("authType", authType);
                                    i.putExtra("userName", userName);
                                    context.startActivityForResult(i, 123);
                                }
                            }

                            // The server's errorText is shown whenever a reply was parsed,
                            // whichever branch ran above.
                            Toast.makeText(context, lr.status.errorText, Toast.LENGTH_SHORT).show();
                        } else {

                            Toast.makeText(context, "请检查你的网络！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void sendWeChatAuth() {
        // The third argument asks the WeChat SDK to check the app signature.
        wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        isWXLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests access to the user's profile. WeChat returns the
        // state string unchanged with the authorization result.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        wxApi.sendReq(req);
        System.out.println("走这里了吗");
    }

}
