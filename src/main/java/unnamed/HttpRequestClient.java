/*
 * Asynchronous HTTP client. The constructor builds one Apache DefaultHttpClient with a thread-safe
 * pooled connection manager, interceptors and a retry handler, plus one shared context and a
 * cached thread pool. get and post build a request, wrap it in an AsyncRequestTask and submit it
 * to the pool. The calls therefore return at once, and results reach the response handler from the
 * worker thread. Every request shares this client, pool and context, and setTimeout and
 * setSslSocketFactory change them for all later requests.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class HttpRequestClient {

	final Map<String, String> headers;
	final private DefaultHttpClient httpClient;
	final private HttpContext httpContext;

	private ThreadPoolExecutor threadPool;

	/**
	 * Read once in each constructor. With 10 connections per route and a total cap of 10, a single
	 * host can take the whole pool.
	 */
	private static int maxConnectionsPerRoute = 10;
	/**
	 * In milliseconds; used as the pool wait, read and connect timeout alike.
	 */
	private static int timeoutMillis = 10000;

	public HttpRequestClient() {
		HttpParams params = new BasicHttpParams();
		// How long a request waits for a free pooled connection.
		ConnManagerParams.setTimeout(params, timeoutMillis);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnectionsPerRoute));
		ConnManagerParams.setMaxTotalConnections(params, 10);
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		HttpConnectionParams.setTcpNoDelay(params, true);
		// Socket buffer size in bytes.
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, String.format("android-async-http/%s (http://loopj.com/android-async-http)", "1.4.1"));

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// Plain HTTP uses port 80 and HTTPS uses 443 with the library's default SSL factory;
		// setSslSocketFactory can replace the HTTPS one.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		// Wrapped in a synchronized context because every worker thread uses this one context
		// concurrently.
		this.httpContext = new SyncBasicHttpContext(new BasicHttpContext());
		this.httpClient = new DefaultHttpClient(manager, params);
		// The request interceptor receives this client instance.
		this.httpClient.addRequestInterceptor(new ClientRequestInterceptor(this));
		this.httpClient.addResponseInterceptor(new ClientResponseInterceptor());
		this.httpClient.setHttpRequestRetryHandler(new RequestRetryHandler());
		// A cached pool starts a new thread whenever none is idle, so the only limit on concurrent
		// requests comes from the connection limits.
		this.threadPool = ((ThreadPoolExecutor) Executors.newCachedThreadPool());
		this.headers = new HashMap<String, String>();
	}

	private void submitRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request,
							   ResponseHandler httpResponseHandler) {
		threadPool.submit(new AsyncRequestTask(client, context, request, httpResponseHandler));
	}

	/**
	 * Updates the shared params in place, so the change applies to requests made after the call.
	 * The value is in milliseconds and sets all three timeouts together.
	 */
	public final void setTimeout(int timeout) {
		HttpParams params = this.httpClient.getParams();
		ConnManagerParams.setTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		HttpConnectionParams.setConnectionTimeout(params, timeout);
	}

	public final void get(String url, RequestParams params, ResponseHandler httpResponseHandler) {
		DefaultHttpClient client = this.httpClient;
		HttpContext context = this.httpContext;
		if (params != null) {
			String paramString = params.getParamString();
            if (url.indexOf("?") == -1) {
                url = url + "?" + paramString;
            } else {
                url = url + "&" + paramString;
            }
		}
		HttpGet httpGet = new HttpGet(url);
		// With null params the URL is sent as given.
		submitRequest(client, context, httpGet, httpResponseHandler);
	}

	/**
	 * Sends a POST when the params carry a body (a form or an upload), else a GET.
	 */
	public final void sendRequest(String url, RequestParams params, ResponseHandler httpResponseHandler) {
		if (params != null && params.isPost()) {
			post(url, params, httpResponseHandler);
		} else {
			get(url, params, httpResponseHandler);
		}
	}

	public final void setSslSocketFactory(SSLSocketFactory socketFactory) {
		// Registering under the name "https" replaces the earlier scheme of that name in the
		// shared registry.
		Scheme sslScheme = new Scheme("https", socketFactory, 443);
		this.httpClient.getConnectionManager().getSchemeRegistry().register(sslScheme);
	}

	public final void post(String url, RequestParams params, ResponseHandler httpResponseHandler) {
		HttpEntity entity = null;
		// With null params, or params that yield no entity, a POST with no body is sent.
		if (params != null) {
            entity = params.getEntity();
        }
		DefaultHttpClient client = this.httpClient;
		HttpContext context = this.httpContext;
		HttpEntityEnclosingRequestBase request = new HttpPost(url);
		if (entity != null) {
            request.setEntity(entity);
        }
		submitRequest(client, context, request, httpResponseHandler);
	}
}
