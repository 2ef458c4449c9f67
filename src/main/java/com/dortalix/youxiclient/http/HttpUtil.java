/*
 * Blocking HTTP helpers built on Apache HttpClient that return a response body as a string only
 * for status 200, and null otherwise. postRequest form-posts a JSON object from a worker thread
 * while the caller waits on its FutureTask, and it turns every exception into null. doGet runs on
 * the calling thread and lets I/O and protocol exceptions reach the caller, which WebStart relies
 * on.
 */
package com.dortalix.youxiclient.http;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {
	private static final int REQUEST_TIMEOUT = 5 * 1000;// 设置请求超时5秒钟
	private static final int SO_TIMEOUT = 5 * 1000; // 设置等待数据超时时间5秒钟
	public static HttpClient httpClient = new DefaultHttpClient();

	public static Context mContext;

	public HttpUtil(Context context) {
		super();
		mContext = context;
	}

	public static String postRequest(final String url,
									 final JSONObject json) throws Exception {
		// The request runs on its own thread, but the caller still blocks on future.get until it
		// ends, using a fresh client with 5-second connect and read timeouts.
		FutureTask<String> future = new FutureTask<String>(
				new Callable<String>() {
					@Override
					public String call() throws Exception {
						HttpPost reqpost = new HttpPost(url);// 创建HttpPost对象
						DefaultHttpClient httpClients = new DefaultHttpClient();
						// 创建存储信息的载体
						List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
						// The whole JSON text travels as one form field named Message, which the
						// entity below URL-encodes as UTF-8.
						nameValuePair.add(new BasicNameValuePair("Message", json
								.toString()));
						// 设置连接 请求超时 与数据超时
						HttpParams params = httpClients.getParams();
						NameValuePair param = new BasicNameValuePair("name",
								json.toString());
						HttpConnectionParams.setConnectionTimeout(params,
								REQUEST_TIMEOUT);
						HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
						reqpost.setEntity(new UrlEncodedFormEntity(nameValuePair,
								"utf-8"));// 将参数信息和码方式创建
						synchronized (httpClients) {
							HttpResponse response = httpClients.execute(reqpost);// 执行POST方法
							String resule = null;
							if (response.getStatusLine().getStatusCode() == 200) {
								resule = EntityUtils.toString(response.getEntity());
							}
							return resule;
						}
					}
				});
		String resule = null;
		// Any failure, including an error thrown inside call, is swallowed and yields null, so
		// callers cannot tell it apart from a non-200 reply.
		try {
			Thread thread = new Thread(future);
			thread.start();
			// The second get returns the same stored result without rerunning the request.
			if (future.get() != null) {

				resule = future.get();
			}
		} catch (Exception e) {
		}
		return resule;
	}

	/**
	 * Unlike postRequest, this executes on the caller's thread and throws network errors instead
	 * of returning null.
	 */
	public static String doGet(String path) throws ClientProtocolException,
			IOException {

		System.out.println("我进来了1");

		HttpGet httpGet = new HttpGet(path);

		httpGet.setHeader("Accept",
				"application/json, text/javascript, */*; q=0.01");

		System.out.println("我进来了2");

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResponse = httpClient.execute(httpGet);

		System.out.println("我进来了1111111111");

		System.out.println(httpResponse);

		System.out.println("我进来了22");

		String result = null;
		// Any status other than 200 gives null without reading the body.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			result = EntityUtils.toString(httpResponse.getEntity());
		}
		return result;
	}

}
