/*
 * Starting the main screen schedules a reminder alarm for 19:00 within the next day. The alarm's
 * broadcast goes to DailyNotificationReceiver, which starts DailyNotificationService. The service
 * shows a notification only when the app's process is not in front. Either way, exactly one alarm
 * stays scheduled afterwards.
 */
package com.pribevel.trickypuzzle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pribevel.trickypuzzle.AppHost;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.activities.SplashActivity;
import com.pribevel.trickypuzzle.receiver.DailyNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    @Test
    public void theReminderIsSetForSevenPmAndShownOnlyWhenTheAppIsNotInFront() {
        Context app = AppHost.app();
        // The time is taken before the start, so the trigger can be required to fall strictly
        // after it.
        long start = System.currentTimeMillis();
        AppHost.startMain();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The next 19:00 is always within a day. For example, a start at 20:30 gives 19:00 the
        // next day, 22.5 h later.
        assertTrue(alarm.getTriggerAtMs() > start && alarm.getTriggerAtMs() <= start + 24 * 3600 * 1000L);

        // The intent saved in the alarm's PendingIntent is the broadcast the alarm would send, so
        // it is handed to the receiver directly.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        new DailyNotificationReceiver().onReceive(app, broadcast);
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(DailyNotificationService.class.getName(), started.getComponent().getClassName());
        // The service is only created; onHandleIntent is then called by hand, so it runs
        // synchronously on the test thread.
        DailyNotificationService service = Robolectric.buildService(DailyNotificationService.class, started).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // In front: nothing is shown, the next reminder is set.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[0]);
        // A running process with the app's package name and foreground importance is what makes
        // the service treat the app as in front.
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
        service.onHandleIntent(started);
        assertEquals(0, notifications.size());
        // Setting the next reminder leaves the count at one, so no second alarm builds up.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // An empty process list means the app is not in front, so this time the notification is
        // shown.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        service.onHandleIntent(started);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.daily_notification_title), shown.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
