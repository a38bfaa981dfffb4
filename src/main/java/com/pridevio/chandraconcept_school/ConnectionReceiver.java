/*
 * A broadcast receiver that, on each broadcast, logs whether a mobile or Wi-Fi network is
 * connected; the log tag holds "available" or "unavailable". onReceive stores the context, and
 * isNetworkConnected then queries ConnectivityManager through it.
 */
package com.pridevio.chandraconcept_school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionReceiver extends BroadcastReceiver {
    Context context;

    boolean connected = false;

    @Override
    public void onReceive(Context context, Intent arg1) {
        // Stored because isNetworkConnected reads the context field, so it must not be called
        // before onReceive has run.
        this.context = context;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if(info != null){
            if(info.isConnectedOrConnecting()){
            }
        }


        String msg = isNetworkConnected() ? "available" : "unavailable";
        Log.e(msg,"dfg");
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // a device without a mobile radio (or without wifi) has no info of that type
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the CONNECTED state counts. A network that is still CONNECTING gives false, and so
        // does a device that has neither network type.
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)
        {
            connected = true;
            return connected;
        } else {
            connected = false;
            return connected;
        }

    }
}
