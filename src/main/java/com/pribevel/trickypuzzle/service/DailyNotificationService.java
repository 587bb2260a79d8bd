/*
 * Shows a daily reminder notification and keeps the daily schedule going. Work runs on the
 * IntentService worker thread each time the service is started. When MyUtils reports that the app
 * is not in the foreground, it builds a high-priority notification that opens SplashActivity. It
 * then asks ActionManager to schedule the next run. Any exception from either step is caught and
 * sent to Logger.e, so a failure ends this run quietly.
 */
package com.pribevel.trickypuzzle.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.activities.SplashActivity;
import com.pribevel.trickypuzzle.managers.ActionManager;
import com.pribevel.trickypuzzle.utils.Logger;
import com.pribevel.trickypuzzle.utils.MyUtils;

import java.util.Random;

public class DailyNotificationService extends IntentService {

    private static final String TAG = DailyNotificationService.class.getSimpleName();

    public DailyNotificationService() {
        super("DailyNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            Logger.d(Logger.TEST, TAG, "onHandleIntent");

            // isAppSentToBackground also returns true when the process list cannot be read, so in
            // that case the notification is still shown.
            if (MyUtils.isAppSentToBackground(getApplicationContext())) {
                showDailyQuestionNotification(getApplicationContext());
            }

            // Runs whether or not a notification was posted, which keeps the daily chain going. It
            // shares the try block with the step above, so it is reached only when that step did
            // not throw.
            ActionManager.scheduleDailyNotification(getApplicationContext());


        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }


    private void showDailyQuestionNotification(Context context) {

        String title = context.getString(R.string.daily_notification_title);
        String body = context.getString(R.string.daily_notification_message);


        // The channel id is given to the builder here. Before Android O channels do not exist, so
        // PRIORITY_HIGH is what makes the notification prominent there.
        NotificationCompat.Builder notificationBuilder = new
                NotificationCompat.Builder(context, ActionManager.NotificationChannels.DAILY_NOTIFICATION.getId())
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        Intent intent = new Intent(context, SplashActivity.class);
        // A new random request code on each call keeps this PendingIntent apart from earlier ones
        // built for the same Intent. FLAG_UPDATE_CURRENT only matters if the random code happens
        // to match an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from Android O. Creating a channel that already exists
        // does not reset the user's settings for it, so running this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(ActionManager.NotificationChannels.DAILY_NOTIFICATION.getId(),
                    ActionManager.NotificationChannels.DAILY_NOTIFICATION.getName(), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(ActionManager.NotificationChannels.DAILY_NOTIFICATION.getId());
        }

        // The fixed id makes each daily reminder replace the previous one rather than stack.
        notificationManager.notify(ActionManager.DAILY_NOTIFICATION_ID, notificationBuilder.build());
    }

}
