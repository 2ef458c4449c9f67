/*
 * Runs before each request sent through the HTTP client it is registered with: asks for gzip
 * unless the request already names an encoding, then adds every entry of the client's headers map.
 */
package unnamed;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip replies and adds the client's headers to every request.
 */
final class ClientRequestInterceptor implements HttpRequestInterceptor {
	private final HttpRequestClient client;

	ClientRequestInterceptor(HttpRequestClient client) {
		this.client = client;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
		for (String name : client.headers.keySet()) {
			// Added, not set, so a header of the same name already on the request stays beside it.
			request.addHeader(name, client.headers.get(name));
		}
	}
}
