package unnamed;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a request up to five times, 1.5 s apart, unless it timed out, was interrupted, failed in
 * TLS or found no server (AsyncRequestTask reports those at once).
 */
final class RequestRetryHandler implements HttpRequestRetryHandler {
	private static final int MAX_RETRIES = 5;

	RequestRetryHandler() {
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (executionCount > MAX_RETRIES || exception instanceof InterruptedIOException
				|| exception instanceof SSLException || exception instanceof ConnectException
				|| exception instanceof UnknownHostException) {
			return false;
		}
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}
}
