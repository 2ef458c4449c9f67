/*
 * Checks each reply's entity for a gzip content encoding and, when one is found, swaps in a
 * GzipDecompressingEntity wrapping the original, so later readers of the entity go through that
 * wrapper.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks gzip replies.
 */
final class ClientResponseInterceptor implements HttpResponseInterceptor {
	ClientResponseInterceptor() {
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A reply with no entity, or with no Content-Encoding header, is left as it is.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				if (element.getName().equalsIgnoreCase("gzip")) {
					response.setEntity(new GzipDecompressingEntity(entity));
					// Stops at the first gzip element, so the entity is wrapped only once.
					return;
				}
			}
		}
	}
}
