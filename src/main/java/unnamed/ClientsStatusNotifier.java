package unnamed;

import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;

final class ClientsStatusNotifier implements Runnable {
  ClientsStatusNotifier(ImClient client, String appKey, String userId) {
    this.client = client;
    this.appKey = appKey;
    this.userId = userId;
  }

  /**
   * Delivers the result to client.eventListener, which must be set before this runs, since it is
   * not checked for null here.
   */
  public final void run() {
      AnIMGetClientsStatusCallbackData data = client.fetchClientsStatus(appKey, userId);
    client.eventListener.getClientsStatus(data);
  }

  private ImClient client;
  private String appKey;
  private String userId;
}
