/*
 * Wraps an HTTP entity so that reading its content gunzips it on the fly. Each getContent call
 * opens a fresh GZIPInputStream over the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipDecompressingEntity extends HttpEntityWrapper {
	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}

	final public InputStream getContent() throws IOException {
		return new GZIPInputStream(this.wrappedEntity.getContent());
	}

	final public long getContentLength() {
		// A negative length tells HttpClient the size is unknown, since the wrapped length is the
		// compressed size and not what callers will read.
		return -1L;
	}
}
