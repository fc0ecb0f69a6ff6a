/*
 * Sends one URL-encoded form POST per call on a new thread and hands the body or a failure to the
 * callback on that thread. The form is built in the map's iteration order, the request has fixed
 * connect and read timeouts, and the connection is disconnected in every case.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpConnectionUtil {
    /**
     * In milliseconds, applied to connecting and to reading separately, so each phase can take up
     * to 10 seconds before failing.
     */
    private static final int TIMEOUT = 10000;

    public interface HttpConnectionCallback {
        /**
         * The server's body; obj is the params that were posted.
         */
        void onComplete(String respJson, Object obj);

        void onFault();
    }

    /**
     * Posts params as a form on a background thread, and calls back on that thread: onComplete
     * when the server answers HTTP 200, onFault on any other answer or none.
     */
    public static void post(final String url, final Map<String, String> params, final HttpConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // A null value is sent as an empty one; for example, role_id mapped to
                        // null posts role_id=.
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        // The & goes before every pair except the first; for example, a=1 and b="x
                        // y" become a=1&b=x+y.
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(value, "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    // The body is written and closed before getResponseCode, which completes the
                    // request and waits for the answer.
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Any status other than 200, including other 2xx codes such as 201, counts as
                    // a fault and the body is not read.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        LogUtil.e("post " + url + ": HTTP " + conn.getResponseCode());
                        callback.onFault();
                        return;
                    }
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                    StringBuilder body = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so a multi-line body arrives joined into one
                    // line.
                    while ((line = br.readLine()) != null) {
                        body.append(line);
                    }
                    callback.onComplete(body.toString(), params);
                } catch (Exception e) {
                    LogUtil.e("post " + url + " failed: " + e);
                    callback.onFault();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
