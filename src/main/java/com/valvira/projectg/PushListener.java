/*
 * Receives GCM messages and copies each bundle entry into a JSON object as a string. It then posts
 * a notification whose text is the title field. Tapping it opens AppActivity, with the extra field
 * attached under the extras key.
 */
package com.valvira.projectg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListener extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.d("pushlog", "onMessageReceived");
        super.onMessageReceived(from, data);

        final JSONObject jsonData = new JSONObject();
        for (String key : data.keySet()) {
            try {
                // An entry that throws JSONException is logged and skipped, so one bad entry does
                // not stop the rest.
                jsonData.put(key, data.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        sendNotification(jsonData);
    }

    private void sendNotification(final JSONObject data) {
        Log.d("pushlog", "sendNotification");
        Intent intent = new Intent(this, AppActivity.class);

        // With CLEAR_TOP and SINGLE_TOP, a running AppActivity at the top is reused and receives
        // the intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extras", data.optString("extra"));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras, so an older notification opens with the newest extras value.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon_small)
                .setContentTitle("에이도스")
                .setContentText(data.optString("title"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is shared with MyFirebaseMessageingService, so each push replaces the previous
        // notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }



}
