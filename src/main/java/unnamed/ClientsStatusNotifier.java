/*
 * Runnable that fetches the status of the given client IDs for an app key through the client, then
 * passes the result, error or not, to the client's event listener.
 */
package unnamed;

import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;

final class ClientsStatusNotifier implements Runnable {
  ClientsStatusNotifier(ImClient client, String appKey, String clientIds) {
    this.client = client;
    this.appKey = appKey;
    this.clientIds = clientIds;
  }

  public final void run() {
      AnIMGetClientsStatusCallbackData data = client.fetchClientsStatus(appKey, clientIds);
    client.eventListener.getClientsStatus(data);
  }

  private ImClient client;
  private String appKey;
  private String clientIds;
}
