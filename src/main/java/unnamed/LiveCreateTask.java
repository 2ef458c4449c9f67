/*
 * Creates a live session by POSTing the owner, the party list and the type as form parameters to
 * the lives create endpoint, with the app key in the query string. The result reaches the client's
 * liveListener through onSessionCreated: the session ID, the parties and the type on success, or
 * nulls plus an exception with code 2301 on failure. Network, JSON and other errors are all
 * converted to that code inside run, so run itself does not throw them.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveCreateTask implements Runnable {
  LiveCreateTask(ImClient client, String appKey, List parties, String owner, String type) {
    this.client = client;
    this.appKey = appKey;
    this.parties = parties;
    this.owner = owner;
    this.type = type;
  }

  public final void run() {
      HttpURLConnection conn = null;
      Exception e = null;
      try {
          if (!client.secure) {
            // The client's secure flag picks the scheme; only the https branch installs the
            // client's hostname verifier and a socket factory built from its BKS keystore.
            conn = (HttpURLConnection) (new URL("http://" + client.hostAddress(client.hostPort) + "/v1/lives/create.json?key=" + this.appKey.trim())).openConnection();
          } else {
              conn = (HttpsURLConnection) (new URL("https://" + client.hostAddress(client.hostPort) + "/v1/lives/create.json?key=" + this.appKey.trim())).openConnection();
              ((HttpsURLConnection)conn).setHostnameVerifier(client.hostnameVerifier);
              ((HttpsURLConnection)conn).setSSLSocketFactory(SslSocketFactories.create(client.keystorePath(), client.keystorePassword(), client.keystoreStream(), "", "BKS"));
          }
          conn.setRequestMethod("POST");
          conn.setDoInput(true);
          conn.setDoOutput(true);
          // The TreeSet sorts the parties and drops duplicates before they are joined, so parties
          // b, a, b are sent as a and b in that order, separated by a comma.
          String partiesStr = client.join(new TreeSet(this.parties), ",");

        try {
          // Write params
          List params = new ArrayList();
          params.add(new BasicNameValuePair("owner", this.owner));
          params.add(new BasicNameValuePair("parties", partiesStr));
          params.add(new BasicNameValuePair("type", this.type));

          OutputStream output = conn.getOutputStream();
          BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
          writer.write(client.encodeParams(params));
          // Closing the writer flushes the encoded body, which has to happen before
          // getResponseCode sends the request and waits for the reply.
          writer.close();
          output.close();

          // Read response
          int responseCode = conn.getResponseCode();
          try {
            // For any non-200 reply the body comes from the error stream, and the message inside
            // its meta object becomes the exception text.
            if (responseCode != 200) {
              BufferedInputStream responseStream = new BufferedInputStream(conn.getErrorStream());
              String responseStr = client.readStream(responseStream);
              JSONObject elem = new JSONObject(responseStr);
              // A missing meta object makes getJSONObject throw, so the failure is reported below
              // as a JSON error with code 2301 instead of the generic text.
              elem = elem.getJSONObject("meta");

              String errorMsg;
              if (elem != null)
                errorMsg = elem.optString("message", null);
              else
                errorMsg = null;

              if (errorMsg != null) {
                client.liveListener.onSessionCreated(null, null, null, new ArrownockException(errorMsg, 2301));
              } else {
                // This generic text is used when meta has no message field.
                client.liveListener.onSessionCreated(null, null, null, new ArrownockException("Internal server error", 2301));
              }
            } else {
                BufferedInputStream responseStream = new BufferedInputStream(conn.getInputStream());
                String responseStr = client.readStream(responseStream);
                JSONObject jsonObj = new JSONObject(responseStr);
                jsonObj = jsonObj.getJSONObject("response");
                // A 200 reply must contain response.live_session with an id and a parties array; a
                // missing key throws a JSON error that is reported as a 2301 failure.
                if (jsonObj != null) {
                    jsonObj = jsonObj.getJSONObject("live_session");
                    if (jsonObj != null) {
                        String sessionId = jsonObj.getString("id");
                        JSONArray jsonPartiesArray = jsonObj.getJSONArray("parties");
                        List parties = new ArrayList();
                        for (int i = 0; i < jsonPartiesArray.length(); ++i)
                          parties.add(jsonPartiesArray.getString(i));

                        // A listener exception on the success path is swallowed, so it is not
                        // turned into a second, failed creation report.
                        try {
                          client.liveListener.onSessionCreated(sessionId, parties, this.type, null);
                        } catch (Exception ex) {
                            // listener failures are ignored
                        }
                    }
                }
            }
          } catch (JSONException ex) {
            // JSON errors are rethrown with the task's code so that the outer handler reports them
            // through the listener.
            throw new ArrownockException(ex.getMessage(), 2301);
          }
        } catch (IOException ex) {
          throw new ArrownockException(ex.getMessage(), 2301);
        }
      } catch (Exception ex) {
        // Non-SDK exceptions are wrapped with code 2301, so any failure before disconnect reaches
        // the listener as the SDK exception type.
        if (ex instanceof ArrownockException)
          e = ex;
        else
          e = new ArrownockException(ex.getMessage(), 2301);
      } finally {
          if (conn != null) {
            try {
              conn.disconnect();
            } catch (Exception ex) {
              // An exception from disconnect replaces any earlier error, and because it is not the
              // SDK type, the check below then reports nothing.
              e = ex;
            }
          }
    }

    // Errors reach the listener only through this call; a non-200 reply was already reported above
    // and leaves e null, so it is not reported twice.
    if (e instanceof ArrownockException)
      client.liveListener.onSessionCreated(null, null, null, (ArrownockException) e);
  }

  private ImClient client;
  private String appKey;
  private List parties;
  private String owner;
  private String type;
}
