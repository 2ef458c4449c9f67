/*
 * Signs a user into the IM/social backend using one shared password, then sets up the IM session.
 * The constructor stores the context and user name in static fields and calls signUp at once. If
 * sign-up fails and islogin is set, it falls back to signInQuietly. Each login path reads
 * response.user into a User and hands it to afterLogin. afterLogin saves credentials, connects IM,
 * loads topics and friends, binds push, and can open the messages screen. The login paths also
 * record the outcome in DataUtil.isLogin_IM.
 */
package co.vallemex.impp.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import co.vallemex.impp.controller.UserManager;
import co.vallemex.impp.im.controller.IMManager;
import co.vallemex.impp.model.User;
import co.vallemex.impp.utils.SpfHelper;

import com.dorrevex.social.IAnSocialCallback;
import com.pellevel.youxiclient.activity.LoginActivity;
import com.pellevel.youxiclient.activity.MyMessager_Activity;
import com.dortalix.youxiclient.bean.GetUserDetailResponse;
import com.dortalix.youxiclient.utils.DataUtil;
import com.dortalix.youxiclient.utils.LogUtil;
import com.dortalix.youxiclient.utils.ProgressDialogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_IM_Util {
	public static int badgeCount=0;
	/**
	 * 固定的密码
	 */
	public static String password = "YOUR_IM_PASSWORD";
	/**
	 * Static and shared by every instance, so the last constructed object wins; afterLogin saves
	 * this value, not the name passed to the static login methods.
	 */
	public static String userName;
	public static boolean flag = false;
	static Intent intent = null;
	public static Context context;
	public GetUserDetailResponse user;

	/**
	 * Stores context statically before calling signUp, because signUp and the static afterLogin
	 * read the static field rather than a parameter.
	 */
	public Login_IM_Util(Context context, GetUserDetailResponse user,
			String userName,boolean islogin) {
		super();
		Login_IM_Util.context = context;
		this.user = user;
		Login_IM_Util.userName = userName;
		signUp(islogin);
	}

	/**
	 * 首先自动登录
	 * 
	 * @param context
	 */
	public static void autoSignIn(final Context context, String userName,boolean islogin) {
		// 先登录
		if (islogin) {
			// Both callbacks dismiss this dialog, and the dismiss call sits after each catch, so
			// it closes even when the JSON is malformed.
			ProgressDialogUtil.showProgress(context, "正在加载请稍后...");
			UserManager.getInstance(context).login(userName, password,
					new IAnSocialCallback() {

						public void onFailure(JSONObject json) {
							String errorMsg = null;
							try {
								// If the failure JSON has no meta.message, the JSONException is
								// caught and no toast appears.
								errorMsg = json.getJSONObject("meta")
										.getString("message");
								Toast.makeText(context, errorMsg,
										Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ProgressDialogUtil.dismissProgress();
						}

						public void onSuccess(JSONObject json) {

							try {
								JSONObject userJson = json.getJSONObject(
										"response").getJSONObject("user");
								User user = new User(userJson);
								// afterLogin catches its own exceptions, so isLogin_IM only
								// becomes false when response.user cannot be parsed.
								afterLogin(context, user,true);
								DataUtil.isLogin_IM = true;
							} catch (JSONException e) {
								e.printStackTrace();
								DataUtil.isLogin_IM = false;
							}
							ProgressDialogUtil.dismissProgress();
						}

					});
		} else {
			// With islogin false, no IM request is made; the user is sent to the login screen
			// instead.
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}

	/**
	 * 登录箭扣，不跳转主界面
	 * 
	 * @param context
	 */
	public static void signInQuietly(final Context context, String userName) {
		// No dialog and no navigation; on failure it only logs, leaving isLogin_IM unchanged.
		UserManager.getInstance(context).login(userName, password,
				new IAnSocialCallback() {

					public void onFailure(JSONObject json) {
						LogUtil.e("TAG==登录箭扣失败", json.toString());
					}

					public void onSuccess(JSONObject json) {
						try {
							LogUtil.e("TAG==登录箭扣成功", json.toString());
							JSONObject userJson = json.getJSONObject(
									"response").getJSONObject("user");
							User user = new User(userJson);
							afterLogin(context, user,false);
							DataUtil.isLogin_IM = true;
						} catch (JSONException e) {
							e.printStackTrace();
							DataUtil.isLogin_IM = false;
						}
					}

				});
		
	}

	/**
	 * 注册箭扣
	 */
	public void signUp(final boolean islogin) {
		UserManager.getInstance(context).signUp(userName, password,
				new IAnSocialCallback() {
					@Override
					public void onFailure(final JSONObject json) {
						LogUtil.e("TAG==注册箭扣失败", json.toString());
						try {
							// Falls back to a quiet login only when islogin is true; otherwise a
							// failed sign-up ends here with just the log line.
							if (islogin) {
								signInQuietly(context, userName);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(JSONObject json) {
						System.out.println("注册箭扣成功json=" + json.toString());
						try {
							JSONObject userJson = json.getJSONObject(
									"response").getJSONObject("user");
							User user = new User(userJson);
							// Unlike the login paths, a successful sign-up does not set
							// DataUtil.isLogin_IM.
							afterLogin(context, user,false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	private static String payload;

	/**
	 * All setup steps share one try, so an exception stops the remaining steps, yet the messages
	 * screen still opens when openMessages is true.
	 */
	private static void afterLogin(Context context, User user,boolean openMessages) {
		try {
			SpfHelper.getInstance(context).saveUserInfo(userName, password);
			IMManager.getInstance(context).connect(user.clientId);
			UserManager.getInstance(context).setCurrentUser(user);
			IMManager.getInstance(context).fetchAllRemoteTopic();
			UserManager.getInstance(context).fetchMyRemoteFriend(null);
			IMManager.getInstance(context).bindAnPush();				//绑定箭扣推送

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (openMessages) {
			Intent i = new Intent(context, MyMessager_Activity.class);
			if (payload != null)
				i.putExtra("payload", payload);
			context.startActivity(i);
		}
	}

	public static void updatePhoto(Context context, String filePath) {
		File file = new File(filePath);
		// A missing file has length 0, giving an empty array; the FileNotFoundException is caught
		// and the upload below still runs with those zero bytes.
		int size = (int) file.length();
		byte[] fileToUpload = new byte[size];
		try {
			BufferedInputStream buf = new BufferedInputStream(
					new FileInputStream(file));
			buf.read(fileToUpload, 0, fileToUpload.length);
			buf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			UserManager.getInstance(context).updateMyPhoto(fileToUpload,
					new IAnSocialCallback() {

						public void onFailure(JSONObject json) {
							LogUtil.i("箭扣图像上传的json==", json.toString());
						}

						public void onSuccess(JSONObject json) {
							LogUtil.i("箭扣图像上传的json==", json.toString());
						}

					});
		} catch (Exception e) {
		}
	}

	
	
	
	
	/**
	 * In the shown code both methods receive an empty string, so only which one is called carries
	 * meaning.
	 */
	public interface AutoSignoutIntfreace{
		public void onFSuccess(String codeString);
		public void onFFailure(String codeString);
	}
	
	
	
	
	/**
	 * The only login that reports back to a caller; callback may be null.
	 */
	public static void signInAndReport(final Context context, String userName,final AutoSignoutIntfreace callback) {
		UserManager.getInstance(context).login(userName, password,
				new IAnSocialCallback() {
					public void onFailure(JSONObject json) {
						DataUtil.isLogin_IM = false;
						LogUtil.i("TAG",
								json.toString());
						if(callback !=null){
							callback.onFFailure("");
						}
					}
					public void onSuccess(JSONObject json) {
						try {
							LogUtil.i("TAG",
									json.toString());
							JSONObject userJson = json.getJSONObject(
									"response").getJSONObject("user");
							User user = new User(userJson);
							afterLogin(context, user,false);
							DataUtil.isLogin_IM = true;
						} catch (JSONException e) {
							e.printStackTrace();
							DataUtil.isLogin_IM = false;
						}
						// Runs after the catch, so onFSuccess fires even when the user JSON failed
						// to parse and isLogin_IM was set to false.
						if(callback !=null){
							callback.onFSuccess("");
						}
					}
				});
	}
}
