/*
 * Ends a live session by POSTing its ID to the lives terminate endpoint, with the app key in the
 * query string, over https or http depending on the client's secure flag. The reply is read but
 * produces no result, and no listener is told. Any failure is wrapped with code 2303 and only
 * printed.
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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveTerminateTask implements Runnable {
  LiveTerminateTask(ImClient client, String appKey, String liveId) {
    this.client = client;
    this.appKey = appKey;
    this.liveId = liveId;
  }

  public final void run() {
    HttpURLConnection conn = null;
    Exception e = null;
    try {
      if (client.secure) {
        // Secure connections use the client's hostname verifier and a socket factory built from
        // its BKS keystore; the plain branch sets neither.
        conn = (HttpsURLConnection) (new URL("https://" + client.hostAddress(client.hostPort) + "/v1/lives/terminate.json?key=" + this.appKey.trim())).openConnection();
        ((HttpsURLConnection)conn).setHostnameVerifier(client.hostnameVerifier);
        ((HttpsURLConnection)conn).setSSLSocketFactory(SslSocketFactories.create(client.keystorePath(), client.keystorePassword(), client.keystoreStream(), "", "BKS"));
      } else {
        conn = (HttpURLConnection) (new URL("http://" + client.hostAddress(client.hostPort) + "/v1/lives/terminate.json?key=" + this.appKey.trim())).openConnection();
      }
      conn.setRequestMethod("POST");
      conn.setDoInput(true);
      conn.setDoOutput(true);

      try {
        // Write params
        List params = new ArrayList();
        // The live ID is the only form parameter sent.
        params.add(new BasicNameValuePair("id", this.liveId));

        OutputStream output = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
        writer.write(client.encodeParams(params));
        // Closing the writer flushes the body before getResponseCode sends the request.
        writer.close();
        output.close();

        // Read response
        int responseCode = conn.getResponseCode();
        try {
          // A non-200 body is only checked for being JSON with a meta object. If either check
          // fails, a JSON error with code 2303 is printed; otherwise nothing is reported.
          if (responseCode != 200) {
            BufferedInputStream responseStream = new BufferedInputStream(conn.getErrorStream());
            String responseStr = client.readStream(responseStream);
            JSONObject elem = new JSONObject(responseStr);
            elem = elem.getJSONObject("meta");
          } else {
            // The body of a 200 reply is read and discarded.
            BufferedInputStream responseStream = new BufferedInputStream(conn.getInputStream());
            String responseStr = client.readStream(responseStream);
          }
        } catch (JSONException ex) {
          throw new ArrownockException(ex.getMessage(), 2303);
        }
      } catch (IOException ex) {
        throw new ArrownockException(ex.getMessage(), 2303);
      }
    } catch (Exception ex) {
      // Any other exception is wrapped with code 2303, so the printed trace carries that code.
      if (ex instanceof ArrownockException)
        e = ex;
      else
        e = new ArrownockException(ex.getMessage(), 2303);
    } finally {
      if (conn != null) {
        try {
          conn.disconnect();
        } catch (Exception ex) {
          // A failure in disconnect replaces any earlier error, so only the disconnect failure is
          // printed.
          e = ex;
        }
      }
    }

    if (e != null)
      e.printStackTrace();
  }

  private ImClient client;
  private String appKey;
  private String liveId;
}
