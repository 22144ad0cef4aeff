/*
 * Tests the app's notifications. A Firebase push and a GCM push each post one notification built
 * from their intent extras. A boot broadcast starts TOFService, and the thread it runs posts the
 * check-time notice once per check hour and day unless the alarm is switched off. Before each test
 * the default time zone is moved so the current hour is the first check hour, and it is restored
 * afterwards. Alarm state lives in the shared preferences named by R.string.tof_data_name, which
 * tests seed and poll.
 */
package com.valvira.projectg;

import static com.valvira.projectg.PurchaseTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    final Context context = RuntimeEnvironment.getApplication();
    final TimeZone zone = TimeZone.getDefault();
    ServiceController<TOFService> service;

    @Before
    public void atFirstCheckHour() {
        // The current UTC hour is millis / 3600000 % 24, and the offset turns it into the check
        // hour. For example, a check hour of 9 at 22:xx UTC gives (9 - 22 + 24) % 24 = 11, so in
        // UTC+11 the local clock reads 9:xx.
        long offset = ((TOFUtils.CheckTimes[0] - (System.currentTimeMillis() / 3600000) % 24) + 24) % 24;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 3600000), "check hour"));
    }

    @After
    public void stopService() {
        // Destroys the service from the last startAlarm call, then restores the original zone so
        // that later tests see the real clock.
        if (service != null) service.destroy();
        TimeZone.setDefault(zone);
    }

    ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    SharedPreferences alarmData() {
        return context.getSharedPreferences(context.getString(R.string.tof_data_name), Context.MODE_PRIVATE);
    }

    /** Starts TOFService and waits for its thread's first pass at the check hour. */
    List<Notification> startAlarm() throws InterruptedException {
        service = Robolectric.buildService(TOFService.class).create().startCommand(0, 1);
        String first = context.getString(R.string.tof_checktime_first);
        // The service works on its own thread, so this polls for up to 100 × 20 ms, about 2 s, for
        // the first-check flag it writes. It then waits 100 ms more and idles so any post is
        // delivered. If the flag was already true before the start, the loop ends at once and only
        // the 100 ms covers the thread's pass.
        for (int i = 0; i < 100 && !alarmData().getBoolean(first, false); i++) Thread.sleep(20);
        Thread.sleep(100);
        idle();
        return notifications().getAllNotifications();
    }

    @Test
    public void firebasePushPostsMessage() {
        Robolectric.buildService(MyFirebaseMessageingService.class, new Intent().putExtra("message", "hello"))
                .create().startCommand(0, 1);
        // The message extra becomes the text; getNotification looks up by id, so the notice is
        // expected under id 0.
        assertEquals("hello", text(notifications().getNotification(0)));
    }

    @Test
    public void gcmPushPostsTitleAndCarriesExtra() {
        Robolectric.buildService(PushListener.class, new Intent().putExtra("from", "gcm")
                .putExtra("title", "event").putExtra("extra", "gift")).create().startCommand(0, 1);
        Notification notification = notifications().getNotification(0);
        assertEquals("event", text(notification));
        // The extra extra travels under the key extras in the tap intent, which getSavedIntent
        // unwraps from the PendingIntent.
        assertEquals("gift", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("extras"));
    }

    @Test
    public void bootStartsAlarmThatNotifiesAtCheckHour() throws InterruptedException {
        new TOFReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // onReceive only asks for TOFService to start; Robolectric does not run started services,
        // so startAlarm starts one itself.
        assertEquals(TOFService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        List<Notification> posted = startAlarm();
        assertEquals(1, posted.size());
        // One notice at the first check hour, carrying the first of CheckTimeSubstances.
        assertEquals(TOFUtils.CheckTimeSubstances[0], text(posted.get(0)));
    }

    @Test
    public void disabledAlarmPostsNothing() throws InterruptedException {
        alarmData().edit().putBoolean(context.getString(R.string.tof_used_checktime_alarm), false).commit();
        assertTrue(startAlarm().isEmpty());
    }

    @Test
    public void alarmSentOncePerHourAndDayAndNewDayResets() throws InterruptedException {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Today's date with the first check already marked means this hour's notice counts as
        // sent, so nothing is posted.
        alarmData().edit().putInt(context.getString(R.string.tof_checktime_date), today)
                .putBoolean(context.getString(R.string.tof_checktime_first), true).commit();
        assertTrue(startAlarm().isEmpty());
        // The first service is destroyed before the second start so that only one alarm thread is
        // at work.
        service.destroy();

        // Moving the stored date back a day makes it a new day, which resets the flag and posts
        // again; on day 1 of the year the value 0 still differs from today.
        alarmData().edit().putInt(context.getString(R.string.tof_checktime_date), today - 1).commit();
        assertEquals(1, startAlarm().size());
    }
}
