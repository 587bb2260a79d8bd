package com.pribevel.trickypuzzle.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.fragments.BaseFragment;
import com.pribevel.trickypuzzle.fragments.BasePurchasesFragment;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.listeners.IOnBaseActivityListener;
import com.pribevel.trickypuzzle.utils.Logger;
import com.pribevel.trickypuzzle.utils.MyUtils;

import io.realm.Realm;

/**
 * Shared lifecycle for every screen. onCreate runs the layout, Realm, bundle, view, content steps
 * in that order. Subclasses supply the layout and the view and content hooks.
 */
public abstract class BaseActivity extends AppCompatActivity implements IOnBaseActivityListener {
    public final String name          = this.getClass().getName();
    public final String simpleName    = this.getClass().getSimpleName();

    //region objects
    private Realm mRealm;
    //endregion

    /**
     * The default handler that was set before this app's own one; the app's handler hands every
     * uncaught exception on to it, so the process still ends and the crash is still reported.
     */
    private static Thread.UncaughtExceptionHandler sPreviousHandler;
    /**
     * The app's default handler: it logs an uncaught exception, then hands it on.
     */
    private static final Thread.UncaughtExceptionHandler UNCAUGHT_EXCEPTION_HANDLER = (thread, ex) -> {
        Logger.e("AppDebugger", ex.getMessage(), ex);
        if (sPreviousHandler != null)
            sPreviousHandler.uncaughtException(thread, ex);
    };

    /**
     * Sets the app's handler as the process-wide default, as every activity and fragment creation
     * does; the handler before it is kept unless it is the app's own, so the chain does not grow.
     */
    public static void catchUncaughtExceptions() {
        if (Thread.getDefaultUncaughtExceptionHandler() != UNCAUGHT_EXCEPTION_HANDLER)
            sPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(UNCAUGHT_EXCEPTION_HANDLER);
    }

    protected abstract void initActivityView(Bundle savedInstanceState);

    protected abstract int getActivityLayout();

    protected void initBundleData(Bundle data) {
    }

    protected abstract void initActivityContent();

    /**
     * Any exception here is logged and swallowed, so a failing step leaves the activity open but
     * partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Only small and normal screens are locked to portrait; large and xlarge screens may
            // still rotate.
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            // Sets the view for this activity
            setContentView(getActivityLayout());
            //region ui
            Logger.d("AppDebugger", simpleName, "onCreate");

            // Each activity opens its own Realm instance here, and onDestroy closes it. getmRealm
            // returns null if onCreate failed before this line.
            mRealm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());

            //region Catch Uncaught Exceptions
            catchUncaughtExceptions();
            //endregion

            /**
             *  Check if the activity was launched from History
             *
             *  When an activity is launched from history the onCreate will be called again and
             *  [getIntent] (throughout the activity) will never return null.
             *  But it returns the previous intent that was created.
             *
             *  And getting the intent flag will always be FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
             */
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                Logger.d("AppDebugger", this.getClass().getSimpleName(), "Called from history");
            } else {
                // When launched from history, the old intent's extras are skipped, so
                // initBundleData is not called and keeps its defaults.
                initBundleData(MyUtils.getNonNullBundle(getIntent().getExtras()));
            }

            // The view is rebuilt on every creation, including after rotation or process restore.
            initActivityView(savedInstanceState);

            // Content such as fragment navigation runs only on a fresh start. On recreation the
            // fragment manager restores it, and running it again would add duplicates.
            if (savedInstanceState == null) {
                initActivityContent();
            }
            //endregion
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The isClosed check keeps a second close from running if the instance was already closed.
        try {
            if (mRealm != null && !mRealm.isClosed())
                mRealm.close();
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    public Realm getmRealm() {
        return mRealm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Only a BasePurchasesFragment in the R.id.fragment container gets the result; other
            // fragments never see it.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

            if (fragment instanceof BasePurchasesFragment)
                ((BasePurchasesFragment) fragment).onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Logger.e("AppDebugger", ex.getMessage(), ex);
        }
    }

    /**
     * While blocked, the window ignores all touches until blockScreen(false) is called.
     */
    @Override
    public void blockScreen(boolean block) {
        if (block)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void finish() {
        super.finish();

        // This runs after super.finish() so the fade replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment);

        // The fragment consumes back by returning true. Non-BaseFragment or empty containers fall
        // through to the default behaviour.
        if (!(fragment instanceof BaseFragment) || !((BaseFragment) fragment).isFragmentHandleBackPress())
            super.onBackPressed();
    }
}
