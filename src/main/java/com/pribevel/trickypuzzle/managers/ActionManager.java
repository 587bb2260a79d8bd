/*
 * Schedules a one-shot exact alarm that broadcasts to DailyNotificationReceiver at the next 19:00
 * local time, and defines the notification ids and channel ids and names. The alarm does not
 * repeat on its own. Scheduling first cancels any pending alarm with the same request code, so
 * calling it again replaces the alarm rather than adding a second one.
 */
package com.pribevel.trickypuzzle.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pribevel.trickypuzzle.receiver.DailyNotificationReceiver;
import com.pribevel.trickypuzzle.utils.Logger;

import java.util.Calendar;

/**
 * Handle actions
 */
public class ActionManager {

    // Constants
    private static final int DAILY_NOTIFICATION_REQUEST_CODE = 12;
    /**
     * Read as HOUR_OF_DAY, so 19 means 7 PM on the 24-hour clock.
     */
    private static final int DAILY_NOTIFICATION_HOUR = 19;

    /**
     * Each id equals the number in the id string of the channel with the same name.
     */
    public static final int DAILY_NOTIFICATION_ID = 1;
    public static final int RETURN_NOTIFICATION_ID = 2;
    public static final int COINS_NOTIFICATION_ID = 3;

    /**
     * Notification Channels
     */
    public enum NotificationChannels {
        DAILY_NOTIFICATION("1", "Daily"),
        RETURN_NOTIFICATION("2", "Return"),
        COINS_NOTIFICATION("3", "Coins");

        /**
         * The setters change the single shared enum constant for the whole process, so a change
         * affects every later reader.
         */
        String id;
        String name;

        /**
         * Notification channels constructor
         *
         * @param id   String channel id
         * @param name String channel name
         */
        NotificationChannels(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Get id
         *
         * @return String channel id
         */
        public String getId() {
            return id;
        }

        /**
         * Set id
         *
         * @param id String channel id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Get name
         *
         * @return String channel name
         */
        public String getName() {
            return name;
        }

        /**
         * Set name
         *
         * @param name String channel name
         */
        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Schedule daily notification for daily notification hour
     *
     * @param context Context
     */
    public static void scheduleDailyNotification(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, DailyNotificationReceiver.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, DAILY_NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The same request code and target receiver match the earlier PendingIntent, so this
            // clears a previously scheduled alarm before the new one is set.
            alarmManager.cancel(alarmIntent);

            Calendar now = Calendar.getInstance();
            // Gives a one-minute margin. At 18:59:30, now becomes 19:00:30, which is after today's
            // 19:00:00, so the alarm moves to tomorrow; at 18:58 it stays today.
            now.add(Calendar.MINUTE, 1);

            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, DAILY_NOTIFICATION_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            if (now.after(calendar)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Schedule notification
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setExactAndAllowWhileIdle lets the alarm fire during Doze on API 23 and above.
                // RTC_WAKEUP wakes the device at that wall-clock time.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            }
        } catch (Exception e) {
            // Any failure, such as a missing alarm service, is logged and the method returns
            // without rethrowing.
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }
}
