/*
 * Runs a background service that starts a polling thread when created and turns that thread's
 * messages into status-bar notifications. onCreate builds the preference wrapper and the
 * notification manager, then hands a handler and the preferences to the thread. The thread posts a
 * message carrying a slot index under "type", and the handler looks up that slot's text and posts
 * a notification under that index. onDestroy asks the thread to stop; binding is refused.
 */
package com.valvira.projectg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class TOFService extends Service {

    NotificationManager notiManager_ = null;
    TOFServiceThread serviceThread_  = null;

    Notification noti_ = null;

    PreferenceManagers prefManager_ = null;

    class CheckTimeServiceHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The alarm setting is re-read for every message and defaults to true, so switching it
            // off silences notifications while the thread keeps running and keeps marking slots as
            // sent.
            boolean bUsed = prefManager_.GetBoolField(prefManager_.context_.getResources().getString(R.string.tof_used_checktime_alarm), true);

            Log.d("ProjectG", "TOFService handleMessage");

            if(bUsed == false)
            {
                return;
            }

            Intent notificationIntent = new Intent(TOFService.this, AppActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(TOFService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The index must be 0..3 to fit CheckTimeSubstances; as the notification id it makes a
            // newer notice for the same slot replace the older one.
            int idx = msg.getData().getInt("type");

            noti_ = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.notification_channel_id))
                    .setContentTitle(TOFUtils.PushTitle)
                    .setContentText(TOFUtils.CheckTimeSubstances[idx])
                    .setSmallIcon(R.mipmap.icon_small)
                    .setTicker("[에이도스] 알림!!")
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();

            noti_.defaults = Notification.DEFAULT_SOUND;
            noti_.ledARGB = 4;
            noti_.flags = Notification.FLAG_ONLY_ALERT_ONCE;

            notiManager_.notify(idx, noti_);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d("ProjectG", "TOFService onBind");

        // Binding is not supported; the service is only started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.d("ProjectG", "TOFService onCreate");

        prefManager_ = new PreferenceManagers(this);
        notiManager_ = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // The handler is built here, on the main thread, so handleMessage runs on the main thread
        // even though messages come from the polling thread.
        serviceThread_ = new TOFServiceThread(new CheckTimeServiceHandler(), prefManager_);
        serviceThread_.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ProjectG", "TOFService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and starts a fresh thread.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("ProjectG", "TOFService onDestroy");

        if(serviceThread_ != null)
        {
            // Stop only clears the run flag, so the thread can take up to one ten-second sleep to
            // leave its loop.
            serviceThread_.Stop();
        }

        serviceThread_ = null;
    }
}
