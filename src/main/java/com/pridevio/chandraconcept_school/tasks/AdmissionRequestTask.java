/*
 * Performs the same background POST as JsonPostTask by calling its static post method. It delivers
 * the reply body, or null, to a ResultCallback's onResult on the main thread.
 */
package com.pridevio.chandraconcept_school.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pridevio.chandraconcept_school.ResultCallback;

import org.json.JSONObject;

public class AdmissionRequestTask extends AsyncTask<String, Void, String> {
    JSONObject body;
    String url;
    ResultCallback callback;

    public AdmissionRequestTask(Context context, JSONObject body, String url, ResultCallback callback) {
        this.body = body;
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(String... params) {
        return JsonPostTask.post(url, body);
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result);
    }
}
