package app.messaging;

import java.util.Map;

/**
 * A request for HttpExecutor: a GET of the url, or a POST of the params as a UTF-8 form when there
 * are params.
 */
public class SendRequest {
	public final String url;
	/**
	 * Null means GET. An empty map still POSTs an empty form.
	 */
	public final Map<String, String> params;

	public SendRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
	}
}
