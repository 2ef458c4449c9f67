/*
 * Runnable that fetches the status of the given client IDs through fetchClientsStatus and routes
 * the result to a per-call callback. Error data goes to onError with the exception it carries, and
 * anything else goes to onSuccess. With a null callback the fetch still runs and the result is
 * dropped.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.IAnIMGetClientsStatusCallback;

final class ClientsStatusQueryTask implements Runnable {
  ClientsStatusQueryTask(ImClient client, String appKey, String clientIds, IAnIMGetClientsStatusCallback callback) {
    this.client = client;
    this.appKey = appKey;
    this.clientIds = clientIds;
    this.callback = callback;
  }

  public final void run() {
      AnIMGetClientsStatusCallbackData data = client.fetchClientsStatus(appKey, clientIds);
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
  private String clientIds;
  private IAnIMGetClientsStatusCallback callback;
}
