/*
 * Handles moving between screens. Fragments replace the content of the R.id.fragment container,
 * activities start with a fade and carry the sender's class name as an extra, and links open
 * through ACTION_VIEW intents. Errors are caught and either logged or, for plain URLs, ignored, so
 * callers get no failure signal.
 */
package com.pribevel.trickypuzzle.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.activities.SplashActivity;
import com.pribevel.trickypuzzle.dialogs.SettingsDialog;
import com.pribevel.trickypuzzle.fragments.GameFragment;
import com.pribevel.trickypuzzle.utils.Consts;
import com.pribevel.trickypuzzle.utils.Logger;

import io.realm.Realm;

public class NavigationHelper {

    private static final String FROM_ACTIVITY_EXTRA = "fromActivity";
    public static final String EXTRA_DATA = "extraData";

    public static void goToGameFragment(FragmentActivity activity) {
        // The game fragment is not added to the back stack, so Back does not return to the
        // previous fragment.
        goToFragment(activity, GameFragment.newInstance(), false, Consts.FragmentAnim.FADE_ANIM);
    }

    /**
     * The fragment's class name serves as both the transaction tag and the back stack entry name,
     * so a lookup by class name finds the current instance. commitAllowingStateLoss lets the
     * commit go through even after the activity has saved its state.
     */
    private static void goToFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack, Consts.FragmentAnim fragmentAnim) {
        try {
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

            switch (fragmentAnim) {

                case FADE_ANIM:
                    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out);
                    break;

                case SLIDE_ANIM:
                    // The four ids are, in order, the enter, exit, pop-enter and pop-exit
                    // animations. Any enum value other than these two adds no custom animation.
                    fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right);
                    break;

                default:
                    break;
            }

            fragmentTransaction.replace(R.id.fragment, fragment, fragment.getClass().getName());

            if (addToBackStack) {
                fragmentTransaction.addToBackStack(fragment.getClass().getName());
            }

            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void goToMainActivity(FragmentActivity activity) {
        startActivity(activity, MainActivity.class);
    }

    private static void startActivity(FragmentActivity activity, Class activityCls) {
        Intent intent = new Intent(activity, activityCls);
        // Lets the started activity tell which screen opened it.
        intent.putExtra(FROM_ACTIVITY_EXTRA, activity.getClass().getName());

        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            // Only the splash screen is finished, so it leaves the back stack. Other activities
            // stay beneath the new one.
            if (activity instanceof SplashActivity) {
                activity.finish();
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
            // The catch starts the same intent again, whether the first start, the transition or
            // the finish threw.
            activity.startActivity(intent);
        }
    }

    public static void showSettingsDialog(Context context, Realm realm, final SettingsDialog.IOnSettingsDialogListener iOnSettingsDialogListener) {
        try {
            final SettingsDialog dialog = new SettingsDialog(context, realm, iOnSettingsDialogListener);
            dialog.show();
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    public static void openUrl(final Context context, String url) {
        try {
            // Any exception, for example when no app can handle the URL, is ignored without
            // logging.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }

    public static void openAppInPlayStore(final Context context, String appId) {
        final String linkUrl = "https://play.google.com/store/apps/details?id=" + appId;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(linkUrl));
            // Restricts the intent to the store package. If no app with that package can handle
            // it, the start throws, and the same https link goes to openUrl instead.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
        } catch (Exception e) {
            // Play Store app not available, fall back to the browser
            openUrl(context, linkUrl);
        }
    }

}
