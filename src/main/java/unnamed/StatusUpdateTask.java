/*
 * Looks up the server host and port for a user and connects the client to them, or reports a
 * failed status update to the event listener. A null result or a missing or empty host is reported
 * with code 3101 and the client's current status. Exceptions of the SDK type from the lookup or
 * the connect are reported the same way with their own codes. Listener calls are skipped when no
 * event listener is set.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;

final class StatusUpdateTask implements Runnable {
  StatusUpdateTask(ImClient client, String userId, String clientType) {
    this.client = client;
    this.userId = userId;
    this.clientType = clientType;
  }

  public final void run() {
    try {
      HostPort hostPort = client.getServerInfo(userId);
      if (hostPort == null || hostPort.host == null || "".equals(hostPort.host)) {
        if (client.eventListener != null) {
          AnIMStatusUpdateCallbackData data;
          data = new AnIMStatusUpdateCallbackData(client.getStatus(), new ArrownockException("Failed to get server info", 3101));
          client.eventListener.statusUpdate(data);
        }
      } else {
        // The connection ID joins a fixed prefix, the user ID and the client type; for example,
        // user u1 with type mobile gives ANIM/u1/mobile.
        String connectionId = "ANIM/" + userId + "/" + clientType;
        client.connect(hostPort.host, hostPort.port, connectionId, userId, client.getClientId());
      }
    } catch (ArrownockException ex) {
      AnIMStatusUpdateCallbackData data = new AnIMStatusUpdateCallbackData(client.getStatus(), ex);
      if (client.eventListener != null) {
        client.eventListener.statusUpdate(data);
      }
    }
  }

  private ImClient client;
    private String userId;
    private String clientType;
}
