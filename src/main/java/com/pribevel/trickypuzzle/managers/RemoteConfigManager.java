/*
 * Loads the Firebase Remote Config values that set ad frequencies. init applies fetch settings and
 * XML defaults, then fetches and activates server values, and calls the listener when the attempt
 * ends, whether it succeeded or failed. The getters read the currently active values from the
 * Firebase singleton, so until an activation succeeds they return the defaults.
 */
package com.pribevel.trickypuzzle.managers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.activities.BaseActivity;
import com.pribevel.trickypuzzle.utils.Logger;

public class RemoteConfigManager {
    public static final String TAG = "RemoteConfigManager";

    public static final String INTERSTITIAL_FREQUENCY = "interstitialFrequency";
    public static final String AD_BUTTON_FREQUENCY = "adButtonFrequency";

    /**
     * Seconds, as passed to setFetchTimeoutInSeconds; a stalled fetch ends after 3 seconds and the
     * defaults are used.
     */
    public static final long FETCH_TIME_OUT = 3;
    /**
     * In seconds: a fetch made within an hour of the last successful one is served from cache
     * instead of contacting the server.
     */
    public static final long MINIMUM_FETCH_INTERVAL = 3600;

    private static RemoteConfigManager instance;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void init(BaseActivity activity, IOnRemoteConfigListener listener) {
        // Get instance of Firebase Remote Config and set the settings:
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(MINIMUM_FETCH_INTERVAL)
                .setFetchTimeoutInSeconds(FETCH_TIME_OUT)
                .build();
        // The settings and defaults are applied asynchronously and are not awaited before
        // fetchAndActivate is called.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Set defaults from res/xml/remote_config_defaults.xml
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        // Fetch parameters from server and apply new values:
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity,
                task -> {
                    if (task.isSuccessful()) {
                        // true when newly fetched values were activated; false when the active
                        // values were already current.
                        boolean updated = task.getResult();
                        Logger.d("AppDebugger", TAG, "Config params updated: " + updated);
                        Logger.showToast(activity, "Fetch and activate succeeded");
                    } else {
                        Logger.d("AppDebugger", TAG, "Remote config failure");
                        Logger.showToast(activity, "Fetch failed");
                    }
                    // Runs on both branches, so callers continue after a failed fetch, using the
                    // defaults or earlier values.
                    listener.onComplete();
                });
    }

    ////////////
    // FREQUENCIES:
    ////////////

    public long getInterstitialFrequency() {
        // The key must match the name in the defaults XML and on the server.
        return FirebaseRemoteConfig.getInstance().getLong(INTERSTITIAL_FREQUENCY);
    }

    public long getAdButtonFrequency() {
        return FirebaseRemoteConfig.getInstance().getLong(AD_BUTTON_FREQUENCY);
    }

    public interface IOnRemoteConfigListener {
        void onComplete();
    }
}
