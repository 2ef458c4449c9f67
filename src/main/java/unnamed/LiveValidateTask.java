/*
 * Checks a live session by requesting the lives validate endpoint with the app key and session ID
 * in the query string, then reports to the client's liveListener through onSessionValidated. A 200
 * reply yields a validity flag, the session ID, the other parties, the type and the creation time.
 * Any other status yields false and nulls. Network and JSON failures get code 2302 and are only
 * printed, so the listener is not called for them.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LiveValidateTask implements Runnable {
  LiveValidateTask(ImClient client, String appKey, String liveId) {
    this.client = client;
    this.appKey = appKey;
    this.liveId = liveId;
  }

  public final void run() {
    HttpURLConnection conn = null;
    Exception e = null;
    try {
      if (client.secure) {
        // No request method or body is set, so the connection uses HttpURLConnection's default
        // GET, and the session ID travels as the id query parameter.
        conn = (HttpsURLConnection) (new URL("https://" + client.hostAddress(client.hostPort)
              + "/v1/lives/validate.json?key=" + this.appKey.trim() + "&id=" + this.liveId)).openConnection();
        ((HttpsURLConnection)conn).setHostnameVerifier(client.hostnameVerifier);
        ((HttpsURLConnection)conn).setSSLSocketFactory(SslSocketFactories.create(client.keystorePath(),
              client.keystorePassword(), client.keystoreStream(), "", "BKS"));
      } else {
        conn = (HttpURLConnection) (new URL("http://" + client.hostAddress(client.hostPort)
              + "/v1/lives/validate.json?key=" + this.appKey.trim() + "&id=" + this.liveId)).openConnection();
      }

      try {
        // Read response
        int responseCode = conn.getResponseCode();
        try {
          if (responseCode != 200) {
            BufferedInputStream responseStream = new BufferedInputStream(conn.getErrorStream());
            String responseStr = client.readStream(responseStream);
            JSONObject elem = new JSONObject(responseStr);
            // The error body must parse as JSON with a meta object before the listener is told;
            // otherwise a 2302 error is printed and the listener is not called.
            elem = elem.getJSONObject("meta");
            try {
              client.liveListener.onSessionValidated(false, null, null, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
          } else {

            BufferedInputStream responseStream = new BufferedInputStream(conn.getInputStream());
            String responseStr = client.readStream(responseStream);
            JSONObject jsonObj = new JSONObject(responseStr);
            jsonObj = jsonObj.getJSONObject("response");
            if (jsonObj != null) {
              jsonObj = jsonObj.getJSONObject("live_session");
              if (jsonObj != null) {
                String sessionId = jsonObj.getString("id");
                String liveType = jsonObj.getString("type");
                // The listener gets the inverse of expired as its validity flag, so expired false
                // means the session is reported as valid.
                boolean expired = jsonObj.getBoolean("expired");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                String createdAt = jsonObj.optString("created_at", null);
                // The last character of created_at is replaced by +0000 so that the Z pattern
                // letter reads it as UTC, for example T12:30:45.123Z becomes T12:30:45.123+0000.
                Date date = dateFormat.parse(createdAt.substring(0, createdAt.length() - 1) + "+0000");
                JSONArray jsonPartiesArray = jsonObj.getJSONArray("parties");
                List parties = new ArrayList();
                for (int i = 0; i < jsonPartiesArray.length(); ++i) {
                  String userId = jsonPartiesArray.getString(i);
                  // Null entries and the current user's own ID are dropped, so parties me and u2
                  // are reported as u2 alone when getUserId returns me.
                  if (userId != null && ! userId.equals(client.getUserId()))
                    parties.add(jsonPartiesArray.getString(i));
                }

                try {
                  // Listener exceptions are printed here rather than rethrown, so they do not
                  // become 2302 failures.
                  client.liveListener.onSessionValidated(!expired, sessionId, parties, liveType, date);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
              }
            }
          }
        } catch (JSONException ex) {
          throw new ArrownockException(ex.getMessage(), 2302);
        }
      } catch (IOException ex) {
        throw new ArrownockException(ex.getMessage(), 2302);
      }
    } catch (Exception ex) {
      // Non-SDK exceptions, such as a date parse failure, are wrapped with code 2302 before being
      // printed.
      if (ex instanceof ArrownockException)
        e = ex;
      else
        e = new ArrownockException(ex.getMessage(), 2302);
    } finally {
        if (conn != null) {
          try {
            conn.disconnect();
          } catch (Exception ex) {
            // A disconnect failure replaces any earlier error in the printed output.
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
