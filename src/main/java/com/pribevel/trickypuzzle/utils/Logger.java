package com.pribevel.trickypuzzle.utils;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Only e does any work, sending the message and exception to Crashlytics; every other method is
 * empty.
 */
public class Logger {

    public static final String TEST = "AppDebugger";


    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String className, String msg) {
    }


    public static void d(String tag, String className, String msg) {
    }

    public static void w(String tag, String className, String msg) {
    }

    /**
     * The first parameter is not used; msg may be null when the exception carries no message.
     */
    public static void e(String tag, String msg, Throwable throwable) {

        FirebaseCrashlytics.getInstance().log(msg);
        FirebaseCrashlytics.getInstance().recordException(throwable);


    }

    public static void showToast(Context context, String msg) {
    }
}
