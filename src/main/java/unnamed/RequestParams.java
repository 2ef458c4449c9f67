package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Parameters of one request: a query string for a GET, a form body for a POST, or a multipart
 * body carrying one file.
 */
final class RequestParams {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();
	private final boolean post;
	private String fileKey;
	private byte[] fileData;

	RequestParams(JSONObject json, boolean post) {
		this.post = post;
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.add(new BasicNameValuePair(key, json.optString(key)));
			}
		}
	}

	RequestParams(JSONObject json, String fileKey, byte[] fileData) {
		this(json, true);
		this.fileKey = fileKey;
		this.fileData = fileData;
	}

	boolean isPost() {
		return post;
	}

	String getParamString() {
		return URLEncodedUtils.format(params, UTF8);
	}

	HttpEntity getEntity() {
		if (!post) {
			return null;
		}
		if (fileKey == null) {
			return new UrlEncodedFormEntity(params, UTF8);
		}
		String boundary = UUID.randomUUID().toString();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String fileName = fileKey;
		for (NameValuePair param : params) {
			if (param.getName().equals(fileKey)) {
				fileName = param.getValue();
			} else {
				write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
						+ "\"\r\n\r\n" + param.getValue() + "\r\n");
			}
		}
		write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		body.write(fileData, 0, fileData.length);
		write(body, "\r\n--" + boundary + "--\r\n");
		ByteArrayEntity entity = new ByteArrayEntity(body.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(UTF8);
		out.write(bytes, 0, bytes.length);
	}
}
