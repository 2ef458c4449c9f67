// Stand-in for xUtils 2's RequestParams: name/value pairs for the URL query and for a form body,
// kept already URL-encoded (UTF-8) for HttpUtils.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder query = new StringBuilder();
	private final StringBuilder body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		add(query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		add(body, name, value);
	}

	public String getQueryString() {
		return query.toString();
	}

	public String getBodyString() {
		return body.toString();
	}

	private static void add(StringBuilder sb, String name, String value) {
		try {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=');
			if (value != null) {
				sb.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
