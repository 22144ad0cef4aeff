/*
 * Starts TOFService for every broadcast it receives, whatever the intent's action, using the
 * context passed in.
 */
package com.valvira.projectg;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TOFReceiver extends BroadcastReceiver{

    private NotificationManager notiManager_ = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ProjectG","TOFReceiver onReceive");
        context.startService(new Intent(context, TOFService.class));
    }
}
