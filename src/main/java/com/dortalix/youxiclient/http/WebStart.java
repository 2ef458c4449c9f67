/*
 * Fetches a URL with HttpUtil.doGet on the shared five-thread pool as soon as it is constructed,
 * then posts the result to the given Handler. On success it sends a Message whose obj is the body
 * string. A protocol or I/O error sends an empty message with the same what, so obj is null then,
 * just as for a non-200 reply.
 */
package com.dortalix.youxiclient.http;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import org.apache.http.client.ClientProtocolException;

public class WebStart
{
	private Handler handler;

	private String url;
	private int what;

	public WebStart(String url, Handler handler, int what)
	{

		this.url = url;
		this.handler = handler;
		this.what = what;

		// Submitted only after url, handler and what are assigned, since the pool thread reads
		// them.
		exc();

	}

	/**
	 * 执行请求
	 */
	private void exc()
	{
		ExecutorService executors = WebServiceExecutorService.INSTANCE.getExecutor();
		executors.execute(thread);
	}

	/**
	 * 线程开启
	 */
	private Thread thread = new Thread()
	{
		public void run()
		{
			try
			{
				String reslut = HttpUtil.doGet(url);

				Message msg = Message.obtain();
				msg.what = what;
				msg.obj = reslut;

				handler.sendMessage(msg);

			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(what);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				handler.sendEmptyMessage(what);
			}

		}

		;
	};
}
