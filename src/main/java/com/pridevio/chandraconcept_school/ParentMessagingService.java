package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

// The app's push handler: a message opens Notification_popup
public class ParentMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.e("push", data.toString());
        Intent intent = new Intent(this, Notification_popup.class);
        intent.putExtra("msg", data.get("msg"));
        intent.putExtra("notification_id", data.get("notification_id"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
