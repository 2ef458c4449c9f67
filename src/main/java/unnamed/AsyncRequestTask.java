/*
 * Runs one HTTP request on a worker thread and reports the outcome to an optional response
 * handler. It sends a start message and then executes the request. After each generic I/O failure,
 * the client's retry handler decides whether to try again. Host, socket and timeout failures are
 * reported at once without a retry, and a finish message follows. When the retry handler stops,
 * the last cause is wrapped in a ConnectException and reported as a failure.
 */
package unnamed;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class AsyncRequestTask implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final ResponseHandler responseHandler;
	private int retryCount;
	private boolean binaryResponse;


	public AsyncRequestTask(AbstractHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
		// Remembered so the final failure report passes a null body typed as byte[] rather than
		// String, which selects the matching sendFailureMessage overload.
		if (responseHandler instanceof BinaryResponseHandler) {
            this.binaryResponse = true;
        }
	}

	@Override
	public final void run() {
		try {
			if (this.responseHandler != null) {
                this.responseHandler.sendStartMessage();
            }
			boolean retry = true;
			IOException cause = null;
			HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
			// Each pass either returns after one attempt or continues from one of the two retrying
			// catch blocks. The loop ends only when the retry handler answers no.
			while (retry) {
				try {
					// An interrupted thread skips the request and still falls through to the
					// finish message below.
					if (!Thread.currentThread().isInterrupted()) {
						HttpResponse response = this.client.execute(this.request, this.context);
						if ((!Thread.currentThread().isInterrupted()) && (this.responseHandler != null)) {
							this.responseHandler.handleResponse(response);
						}
					}
				} catch (UnknownHostException e) {
					if (this.responseHandler != null) {
                        this.responseHandler.sendFailureMessage(e, "can't resolve host");
                    }
				} catch (SocketException e) {
					if (this.responseHandler != null) {
                        this.responseHandler.sendFailureMessage(e, "can't resolve host");
                    }
				} catch (SocketTimeoutException e) {
					if (this.responseHandler != null) {
                        this.responseHandler.sendFailureMessage(e, "socket time out");
                    }
				} catch (IOException e) {
					cause = e;
					// The count is incremented before the call, so the first failure asks about
					// attempt 1 and the second about attempt 2.
					retry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
					continue;
				} catch (NullPointerException e) {
					// Wrapped as an IOException so the same retry handler can judge it.
					cause = new IOException("NPE in HttpClient" + e.getMessage());
					retry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
					continue;
				}
				if (this.responseHandler != null) {
					this.responseHandler.sendFinishMessage();
				}
				return;
			}
			// Reached only after the retry handler refused. ConnectException is an IOException, so
			// the outer catch below reports it.
			ConnectException ex = new ConnectException();
			ex.initCause(cause);
			throw ex;
		} catch (IOException e) {
			if (this.responseHandler != null) {
				// Here the finish message goes out before the failure, the reverse of the
				// non-retried failures above, which send the failure and then the finish.
				this.responseHandler.sendFinishMessage();
				if (this.binaryResponse) {
					this.responseHandler.sendFailureMessage(e, (byte[]) null);
				} else {
					this.responseHandler.sendFailureMessage(e, (String) null);
				}
			}
		}
	}
}
