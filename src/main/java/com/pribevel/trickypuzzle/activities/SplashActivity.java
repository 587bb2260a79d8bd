package com.pribevel.trickypuzzle.activities;

import android.os.Bundle;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.helpers.FirestoreHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.managers.RemoteConfigManager;
import com.pribevel.trickypuzzle.managers.SoundManager;
import com.pribevel.trickypuzzle.utils.DialogUtils;

/**
 * The SplashActivity class loads the basic data and
 * navigates to MainActivity when everything is loaded
 */
public class SplashActivity extends BaseActivity {
    //region static
    private static final String TAG = "SplashActivity";
    //endregion

    //region override methods
    @Override
    protected int getActivityLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initActivityView(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityContent() {
        SoundManager.getInstance().init(this);
    }
    //endregion

    @Override
    protected void onPostResume() {
        // This runs on every resume, so returning to the splash starts remote config and the data
        // check again.
        super.onPostResume();

        RemoteConfigManager.getInstance().init(this, this::getGeneralData);
    }

    //region data
    /**
     * Loads the general data from the database, such as the database version.
     */
    private void getGeneralData() {
        FirestoreHelper.getGeneralData(new FirestoreHelper.IOnGetGeneralDataListener() {
            @Override
            public void onSuccess(int dbVersion) {
                // Questions are downloaded only when the server version is strictly newer than the
                // stored one. For example, server 3 with local 3 goes straight to main.
                if (shouldUpdateDb(dbVersion)) {
                    getQuestionsData(dbVersion);
                } else {
                    navigateToMain();
                }
            }

            @Override
            public void onFailure() {
                // Offline launches still work once at least one download has succeeded. The first
                // launch blocks with a retry dialog.
                if (canNavigateToApp()) {
                    navigateToMain();
                } else {
                    // Retry restarts from the general data, not just the failed step.
                    DialogUtils.showAppNeedInternetAtFirstLaunch(SplashActivity.this, SplashActivity.this::getGeneralData);
                }
            }
        });
    }

    private void getQuestionsData(int dbVersion) {
        FirestoreHelper.getQuestions(new FirestoreHelper.IOnGetQuestionsListener() {
            @Override
            public void onSuccess() {
                // The version is saved only after the questions succeed, so a failed download is
                // retried on the next launch.
                SharedPreferencesHelper.setDbVersion(dbVersion);
                navigateToMain();
            }

            @Override
            public void onFailure() {
                if (canNavigateToApp()) {
                    NavigationHelper.goToMainActivity(SplashActivity.this);
                } else {
                    DialogUtils.showAppNeedInternetAtFirstLaunch(SplashActivity.this, SplashActivity.this::getGeneralData);
                }
            }
        });
    }

    /**
     * Navigates to the main activity of the application.
     */
    private void navigateToMain() {
        NavigationHelper.goToMainActivity(this);
    }

    /**
     * Checks if the app has enough data to navigate to the main screen. If the app does not have any
     * data, it should wait for the user internet for loading the data.
     *
     * @return true if the local database version >= 1, false otherwise.
     */
    private boolean canNavigateToApp() {
        // A stored version of 0 or less means no question data has ever been saved.
        return SharedPreferencesHelper.getDbVersion() >= 1;
    }

    /**
     * Checks if the database should be updated based on the firestore database version and the application database version.
     *
     * @param firestoreDbVersion The database version retrieved from the server.
     * @return true if the database should be updated, false otherwise.
     */
    private boolean shouldUpdateDb(int firestoreDbVersion) {
        return firestoreDbVersion > SharedPreferencesHelper.getDbVersion();
    }
    //endregion

    @Override
    protected void onPause() {
        // The dialog is static, so dismissing it here keeps the paused activity's window from
        // leaking.
        super.onPause();

        // Close all dialogs to avoid window leak
        if (DialogUtils.appNeedInternetAtFirstLaunchDialog != null)
            DialogUtils.appNeedInternetAtFirstLaunchDialog.dismiss();
    }
}
