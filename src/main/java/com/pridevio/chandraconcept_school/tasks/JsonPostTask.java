/*
 * Sends a JSON body by HTTP POST on a background thread and hands the reply text to a
 * ResponseListener on the main thread. The static post method does the network work, and
 * AdmissionRequestTask calls it too. Each instance is built with its body, URL and listener, then
 * run once with execute(), as AsyncTask allows.
 */
package com.pridevio.chandraconcept_school.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridevio.chandraconcept_school.listeners.ResponseListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonPostTask extends AsyncTask<String, Void, String> {
    JSONObject body;
    String url;
    ResponseListener listener;

    public JsonPostTask(Context context, JSONObject body, String url, ResponseListener listener) {
        this.body = body;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        return post(url, body);
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onResponse(result);
    }

    // POSTs the JSON and gives back the answer's body, or null when the server can't be reached
    public static String post(String url, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading may each wait up to 15 seconds before the exception leads to
            // null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Statuses of 400 and above read the error stream, so an error page's body comes back
            // as an ordinary non-null reply. For example, a 500 with body "error" returns "error".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // getErrorStream can be null when the server sent no body. The loop is then skipped
            // and "" is returned instead of null.
            while (in != null && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("JsonPostTask", url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
