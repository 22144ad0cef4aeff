/*
 * Turns each incoming Firebase data message into a system notification that opens AppActivity when
 * tapped. The notification uses a fixed title, the default notification sound and the small app
 * icon, and it clears itself when tapped.
 */
package com.valvira.projectg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessageingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    public MyFirebaseMessageingService(){   }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the message entry of the data payload is read; no other payload field is used here.
        String message = remoteMessage.getData().get("message");

        sendNotification(message);
    }

    private void sendNotification(String messageBody)
    {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire only once. CLEAR_TOP brings an existing
        // AppActivity forward and closes any activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.icon_small)
                .setContentTitle("[에이도스] 알림")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Always uses id 0, so each new notification replaces the previous one. PushListener posts
        // with the same id, so their notifications replace each other too.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
