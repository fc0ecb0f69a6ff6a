/*
 * Performs a blocking GET and returns a String: the raw body on HTTP 200, otherwise a JSON object
 * with status and info fields. It must run off the main thread; DomainAction calls it from
 * AsyncTask and parses the text it returns.
 */
package com.dorrivan.sdk.domain;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class Http {
    static final int RESP_SUCCESS = 1;
    static final int RESP_FAILED = 0;
    /**
     * Ten seconds in milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * get请求，同步
     *
     * @param urlString 链接
     * @return 返回response
     */
    public static String get(String urlString) {
        int status = RESP_FAILED;
        String info = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request, so a connect failure or timeout throws here and
            // is caught below.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
                BufferedReader br = new BufferedReader(new InputStreamReader(bis));
                String line = "";
                StringBuffer body = new StringBuffer();
                // Each line gets a trailing "\n", so a non-empty body always ends with a newline
                // and an empty body returns "".
                while ((line = br.readLine()) != null) {
                    body.append(line);
                    body.append("\n");
                }
                // The finally block still disconnects after this return.
                return body.toString();
            } else {
                // 非200时status为http状态码
                status = responseCode;
                info = conn.getResponseMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // status stays RESP_FAILED (0) here, and info holds the exception message.
            info = e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // A 404 whose reason phrase is "Not Found" gives {"status":404,"info":"Not Found"}.
        // DomainAction treats any status other than 1 as a failure.
        JSONObject object = new JSONObject();
        try {
            object.put("status", status);
            object.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
