/*
 * Handles each incoming push message by reading the mute column from the local SchoolParent
 * database and deciding from it whether to show Notification_popup.
 */
package com.pridevio.chandraconcept_school;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

// The app's push handler: a message opens Notification_popup unless the signed-in student's notifications are off (mute "0")
public class ParentMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.e("push", data.toString());
        // mute starts as "0", so if the database, table or row can't be read, the exception path
        // leaves the message suppressed.
        String mute = "0";
        try {
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getApplicationInfo().dataDir + "/databases/SchoolParent", null);
            Cursor cursor = database.rawQuery("select mute from SchoolParent", null);
            cursor.moveToFirst();
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            cursor.close();
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if ("0".equals(mute)) return;
        Intent intent = new Intent(this, Notification_popup.class);
        intent.putExtra("msg", data.get("msg"));
        intent.putExtra("notification_id", data.get("notification_id"));
        // Starting an activity from a service needs a new task, because a service has no activity
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
