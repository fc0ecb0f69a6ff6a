/*
 * Runs one blocking Http.get in an AsyncTask and turns its reply into a RequestListener callback.
 * AsyncTask delivers onPostExecute on the main thread.
 */
package com.dorrivan.sdk.domain;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class DomainAction {

    static void requestUrl(String url, RequestListener listener) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                return Http.get(params[0]);
            }

            @Override
            protected void onPostExecute(String res) {
                try {
                    JSONObject result = new JSONObject(res);
                    // Http.get's own error replies carry the HTTP code or 0, and a JSON body
                    // without a status field reads as 0, so all of these go to onFailed.
                    if (result.optInt("status") == Http.RESP_SUCCESS) {
                        listener.onSuccess(result.optString("info", ""));
                    } else {
                        listener.onFailed(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, such as plain text from a 200 reply, counts as
                    // success and is passed on raw.
                    listener.onSuccess(res);
                }
            }
        }.execute(url);
    }
}
