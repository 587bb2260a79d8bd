/*
 * Each broadcast this receiver gets is turned into a start request for DailyNotificationService,
 * sent as an explicit intent built from the receiving context.
 */
package com.pribevel.trickypuzzle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pribevel.trickypuzzle.service.DailyNotificationService;
import com.pribevel.trickypuzzle.utils.Logger;

public class DailyNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "DailyNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AppDebugger", TAG, "onReceive");
        context.startService(new Intent(context, DailyNotificationService.class));
    }
}
