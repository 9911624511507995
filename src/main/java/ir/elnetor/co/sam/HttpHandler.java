/*
 * Sends one request with the given method and applies a single timeout to both connecting and
 * reading. It reads the whole body into memory and decodes it as UTF-8. Any exception and any
 * status other than 200 both end as null after a log line, so callers cannot tell them apart.
 */
package ir.elnetor.co.sam;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one HTTP request and returns the body as text, or null when the request fails or the
 * server does not answer 200.
 */
public class HttpHandler {
    /**
     * Milliseconds, used as both the connect and read timeout; 0 means wait without limit.
     */
    private int timeout;

    public HttpHandler(int timeout) {
        this.timeout = timeout;
    }

    public String makeServiceCall(String reqUrl, String method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("HttpHandler", reqUrl + " answered " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("HttpHandler", "Exception: " + e);
            return null;
        } finally {
            // conn stays null when building the URL throws, hence the check. This block runs on
            // every return path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
