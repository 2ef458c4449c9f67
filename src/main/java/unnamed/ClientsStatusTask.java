/*
 * Runnable that fetches client status for one client ID through queryClientsStatus and routes the
 * result to a per-call callback. Error data goes to onError with its exception, and anything else
 * goes to onSuccess. With a null callback the result is dropped.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.IAnIMGetClientsStatusCallback;

final class ClientsStatusTask implements Runnable {
  ClientsStatusTask(ImClient client, String appKey, String clientId, IAnIMGetClientsStatusCallback callback) {
    this.client = client;
    this.appKey = appKey;
    this.clientId = clientId;
    this.callback = callback;
  }

  public final void run() {
    AnIMGetClientsStatusCallbackData data = client.queryClientsStatus(appKey, clientId);
    if (callback != null) {
      if (data.isError()) {
        callback.onError(data.getException());
      } else {
        callback.onSuccess(data);
      }
    }
  }

  private ImClient client;
  private String appKey;
  private String clientId;
  private IAnIMGetClientsStatusCallback callback;
}
