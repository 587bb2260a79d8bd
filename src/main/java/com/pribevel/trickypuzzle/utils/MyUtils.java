/*
 * Assorted static helpers: a default for a null Bundle, screen size and dp conversion, sharing a
 * view snapshot to WhatsApp, toasts, an installed-package check and a foreground check. The share
 * path captures the view, paints it over white, saves it as a PNG in the cache directory, turns
 * that into a FileProvider URI, and sends an ACTION_SEND intent restricted to the WhatsApp
 * package. Failures along that path end it without launching anything.
 */
package com.pribevel.trickypuzzle.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.app.MyApplication;
import com.pribevel.trickypuzzle.managers.FirebaseAnalyticsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MyUtils {

    /**
     * @param bundle - if its null it will return non-null bundle
     */
    public static Bundle getNonNullBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    public static int getScreenWidth() {
        // System resources report the device's display metrics, not the app's own resources or
        // window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(int dp) {
        Context context = MyApplication.getInstance().getApplicationContext();
        Resources r = context.getResources();
        // For example, 5 dp at densityDpi 480 gives 5 × 3 = 15 px. The cast truncates toward zero.
        // MyApplication must already have an instance.
        int px = (int) (dp * (r.getDisplayMetrics().densityDpi / 160f));
        return px;
    }

    public static void shareQuestionToWhatsapp(Activity activity, View drawView) {
        try {

            // The drawing cache is turned on only long enough to capture the view's current
            // pixels.
            drawView.setDrawingCacheEnabled(true);
            drawView.buildDrawingCache(true);
            Bitmap bmp = Bitmap.createBitmap(drawView.getDrawingCache());
            drawView.setDrawingCacheEnabled(false);

            if (bmp == null) {
                return;
            }
            // Paints the snapshot over a white canvas so transparent areas come out white.
            bmp = getBitmapWithWhiteBackground(bmp);

            if (bmp == null) {
                return;
            }

            // The same file name is used on every share, so each share overwrites the previous
            // image.
            Uri uri = saveBitmapAndGetUri(activity, bmp);
            if (uri == null) {
                return;
            }
            String shareBody = activity.getString(R.string.share_question_text, activity.getString(R.string.app_name));

            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage(Consts.WHATSAPP_PACKAGE);

            shareBody = shareBody
                    + " \n\n"
                    + activity.getString(R.string.download_link)
                    + "\n"
                    + Consts.DYNAMIC_LINK_WHATSAPP_ASK_URL_PREFIX;

            whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // setDataAndType replaces the earlier "text/plain" type with the type the content
            // resolver reports for the URI.
            whatsappIntent.setDataAndType(uri, activity.getContentResolver().getType(uri));
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without its own storage access.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            // Launches only if the WhatsApp package can handle the intent. Otherwise nothing
            // happens and no analytics event is logged.
            if (activity.getPackageManager().resolveActivity(whatsappIntent, 0) != null) {
                activity.startActivityForResult(whatsappIntent, 0);
                FirebaseAnalyticsManager.getInstance().logShareQuestionEvent();
            }

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }

    public static Uri saveBitmapAndGetUri(Context context, Bitmap bmp) {

        File imagePath = new File(context.getCacheDir(), "images");
        // The result of mkdirs is ignored; an existing directory is fine.
        imagePath.mkdirs();

        try {

            FileOutputStream outputStream = new FileOutputStream(imagePath + "/image.png");
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            File newFile = new File(new File(context.getCacheDir(), "images"), "image.png");
            // getUriForFile throws IllegalArgumentException if no FileProvider with this authority
            // covers the path. Only IOException is caught here, so that exception reaches the
            // caller.
            return FileProvider.getUriForFile(context, "com.pribevel.trickypuzzle.fileprovider", newFile);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap getBitmapWithWhiteBackground(Bitmap bmp) {
        try {
            // Same width, height and config as the source, so the snapshot is copied pixel for
            // pixel at position (0, 0).
            Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bmp, 0, 0, null);
            return bitmap;
        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
        return null;
    }



    public static void showToast(Context context, String text) {
        if(context != null) {
            try {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Logger.e(Logger.TEST, e.getMessage(), e);
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
            // Finding package info is the test; NameNotFoundException means the package is not
            // visible as installed.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns false only when a running process named exactly like this app's package has
     * foreground importance. A null ActivityManager or a null process list are treated as
     * background.
     */
    public static boolean isAppSentToBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return true;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return true;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationContext().getPackageName())) {
                return false;
            }
        }
        return true;
    }



}
