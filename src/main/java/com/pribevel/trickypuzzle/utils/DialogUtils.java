/*
 * Builds AppDialog instances for a few fixed situations. Each passes a title, a message, a button
 * label and an empty second label, then routes clicks to a caller's callback. The methods taking
 * an Activity do nothing when it is null or finishing. Exceptions raised while building or showing
 * are logged, not thrown.
 */
package com.pribevel.trickypuzzle.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.dialogs.AppDialog;

public class DialogUtils {


    /**
     * Holds the most recent first-launch dialog. It is replaced on each call to
     * showAppNeedInternetAtFirstLaunch and not cleared here, so it keeps a reference to its
     * Activity. That is why the static-leak lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppDialog appNeedInternetAtFirstLaunchDialog;


    public static void showVideoAdFailedToLoadDialog(Activity activity) {

        showDialog(activity,
                activity.getString(R.string.fail_to_reload_video_ad_dialog_title),
                activity.getString(R.string.fail_to_reload_video_ad_dialog_message));

    }

    /**
     * Shows a dialog with a single acknowledging button whose only action is to dismiss. The
     * Activity check avoids showing a window on an Activity that is already going away.
     */
    private static void showDialog(Activity activity, String title, String message) {
        try {

            if (activity != null && !activity.isFinishing()) {

                AppDialog dialog = new AppDialog(activity,
                        title,
                        message,
                        activity.getString(R.string.default_dialog_neutral),
                        "");

                dialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog dialog) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            Logger.e(Logger.TEST, e.getMessage(), e);
                        }


                    }

                    @Override
                    public void onNegativeClicked(AppDialog dialog) {
                    }
                });
                dialog.show();
            }

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }




    public interface IOnResetGameDialogListener {
        void onResetGame();
    }

    /**
     * Takes a Context and does not check whether an Activity is finishing. The listener must not
     * be null. The click handlers run after this method has returned, so the outer try does not
     * cover them.
     */
    public static void showResetGameDialog(Context context, final IOnResetGameDialogListener listener) {
        try {
            AppDialog dialog = new AppDialog(context,
                    context.getString(R.string.reset_game_dialog_title),
                    context.getString(R.string.reset_game_dialog_message),
                    context.getString(R.string.reset_game_dialog_positive),
                    context.getString(R.string.reset_game_dialog_negative));

            dialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                @Override
                public void onPositiveClicked(AppDialog dialog) {
                    // The reset callback runs before the dialog is dismissed.
                    listener.onResetGame();
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClicked(AppDialog dialog) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }



    public interface IOnAppNeedInternetDialogListener {
        void onTryAgain();
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out. Each call replaces the
     * static reference with the new dialog.
     */
    public static void showAppNeedInternetAtFirstLaunch(Activity activity, IOnAppNeedInternetDialogListener listener) {
        try {

            if (activity != null && !activity.isFinishing()) {

                appNeedInternetAtFirstLaunchDialog = new AppDialog(activity,
                        "",
                        activity.getString(R.string.app_need_internet_connection_on_first_launch_dialog_message),
                        activity.getString(R.string.app_need_internet_connection_on_first_launch_dialog_neutral),
                        "");

                appNeedInternetAtFirstLaunchDialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog dialog) {
                        // The dialog is dismissed before onTryAgain runs, so a retry that shows
                        // the dialog again starts from a closed one.
                        dialog.dismiss();
                        listener.onTryAgain();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog dialog) {

                    }
                });
                appNeedInternetAtFirstLaunchDialog.setCancelable(false);
                appNeedInternetAtFirstLaunchDialog.show();
            }

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }

    public interface IOnRatingDialogListener {
        void onRateUs();
    }

    public static void showRatingDialog(Activity activity, final IOnRatingDialogListener listener) {
        try {

            if (activity != null && !activity.isFinishing()) {

                AppDialog dialog = new AppDialog(activity,
                        activity.getString(R.string.review_reward_dialog_title),
                        activity.getString(R.string.review_reward_dialog_message, Consts.RATE_US_REWARD_AMOUNT),
                        activity.getString(R.string.review_reward_dialog_neutral),
                        "");


                // The star image is set on the dialog before it is shown.
                dialog.setmTitleImageRes(R.drawable.ic_star_rating_dialog);
                dialog.setOnClickListener(new AppDialog.ApplicationDialogListener() {
                    @Override
                    public void onPositiveClicked(AppDialog dialog) {
                        listener.onRateUs();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(AppDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }


        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }


}
