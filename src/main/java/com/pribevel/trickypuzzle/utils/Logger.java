package com.pribevel.trickypuzzle.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Only e does any work, sending the message and exception to Crashlytics; every other method is
 * empty.
 */
public class Logger {

    public static final String TEST = "AppDebugger";


    public static void d(String TAG, String MSG) {
    }

    public static void i(String TAG, String TEST, String MSG) {
    }


    public static void d(String TAG, String TEST, String MSG) {
    }

    public static void w(String TAG, String TEST, String MSG) {
    }

    /**
     * The first parameter is not used; MSG may be null when the exception carries no message.
     */
    public static void e(String TEST, String MSG, Throwable throwable) {

        FirebaseCrashlytics.getInstance().log(MSG);
        FirebaseCrashlytics.getInstance().recordException(throwable);


    }

    public static void showToast(Context context, String msg) {
    }
}
