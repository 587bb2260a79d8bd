/*
 * Sends analytics events to Firebase Analytics through a lazily created singleton bound to the
 * application context from MyApplication. Each log method builds a fresh Bundle and adds a type,
 * value or level parameter named by the constants here. It then logs the bundle under a name from
 * Events or a predefined Firebase event. The nested interfaces hold the string values callers pass
 * as the type parameter, such as the currency and video ad kinds that AdsManager uses.
 */
package com.pribevel.trickypuzzle.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribevel.trickypuzzle.app.MyApplication;
import com.pribevel.trickypuzzle.utils.Logger;

public class FirebaseAnalyticsManager {
    public static final String PARAMETER_TIME = "time";
    public static final String PARAMETER_PLATFORM = "platform";
    public static final String PARAMETER_TYPE = "type";
    public static final String PARAMETER_QUESTION_ID = "question_id";
    public static final String PARAMETER_QUESTION_NAME = "question_name";
    public static final String PARAMETER_TOPIC_ID = "topic_id";
    public static final String PARAMETER_DB_TYPE = "db_type";
    public static final String PARAMETER_LEVEL_ID = "level_id";
    public static final String PARAMETER_VALUE_TOPIC = "Topic";
    public static final String PARAMETER_VALUE_LEVEL = "Level";
    private static FirebaseAnalyticsManager instance;
    private final FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseAnalyticsManager() {

        // Takes the application context, so the singleton holds no activity.
        Context context = MyApplication.getInstance().getApplicationContext();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * The first call creates the instance, so MyApplication must already be set up by then. Later
     * calls reuse the same instance.
     */
    public static FirebaseAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsManager();
        }
        return instance;
    }

    public void logEvent(String eventName) {
        Bundle bundle = new Bundle();
        // Logs the bare event name with an empty bundle.
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public void logVideoAdRewardedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.videoAdRewarded, bundle);
    }

    public void logVideoAdClickedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);
        mFirebaseAnalytics.logEvent(Events.videoAdClicked, bundle);
    }

    public void logEarnVirtualCurrencyEvent(String type, int value) {
        Bundle bundle = new Bundle();
        // The amount is stored as a double under Firebase's standard value parameter, so 30 coins
        // are sent as 30.0.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(PARAMETER_TYPE, type);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.EARN_VIRTUAL_CURRENCY, bundle);
    }

    public void logEnterLevelEvent(int levelId) {
        Bundle bundle = new Bundle();
        // Level 7 is sent as the text "Level 7", so level ids arrive as prefixed strings, not
        // numbers. logCompleteLevelEvent uses the same format.
        String levelIdText = PARAMETER_VALUE_LEVEL + " " + levelId;
        bundle.putString(PARAMETER_LEVEL_ID, levelIdText);

        mFirebaseAnalytics.logEvent(Events.enterLevel, bundle);
    }

    public void logCompleteLevelEvent(int levelId) {
        Bundle bundle = new Bundle();

        String levelIdText = PARAMETER_VALUE_LEVEL + " " + levelId;
        bundle.putString(PARAMETER_LEVEL_ID, levelIdText);

        mFirebaseAnalytics.logEvent(Events.completeLevel, bundle);
    }

    public void logShareQuestionEvent() {
        Bundle bundle = new Bundle();

        mFirebaseAnalytics.logEvent(Events.shareQuestion, bundle);
    }

    public void logRemoveAdsClickedEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);

        mFirebaseAnalytics.logEvent(Events.removeAdsClicked, bundle);
    }

    public void logRatingEvent(String type) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAMETER_TYPE, type);

        mFirebaseAnalytics.logEvent(Events.rating, bundle);
    }

    public void logSpendVirtualCurrencyEvent(String type, double value) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(PARAMETER_TYPE, type);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);
    }


    /**
     * Reports the current screen to analytics.
     *
     * @param activity
     * @param className
     */
    public void reportViewEntrance(Activity activity, String className) {
        try {
            // The class name serves as both the screen name and the screen class override. Any
            // exception is logged, so screen tracking cannot break the caller.
            mFirebaseAnalytics.setCurrentScreen(activity, className, className);
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    // Name of a custom event which can be added to Analytics
    public interface Events {
        String videoAdRewarded = "video_ad_rewarded";
        String videoAdClicked = "video_ad_clicked";
        String enterLevel = "enter_level";
        String completeLevel = "complete_level";
        String shareQuestion = "share_question";
        String removeAdsClicked = "remove_ads_clicked";
        String rating = "rating";
        String notifications = "notifications";
        String resetGame = "reset_game";
    }

    /**
     * Values for the type parameter of logEarnVirtualCurrencyEvent. AdsManager sends
     * doubleCoinsVideo when a double-coins reward is granted.
     */
    public interface EarnVirtualCurrencyTypes {
        String solveQuestion = "solve_question";
        String doubleCoinsVideo = "double_coins_video";
        String extraCoinsVideo = "extra_coins_video";
    }

    public interface SpendVirtualCurrencyTypes {
        String hint = "hint";
    }

    public interface SharePlatforms {
        String whatsapp = "whatsapp";
        String line = "line";
        String instagram = "instagram";
    }

    public interface RemoveAdsClickedTypes {
        String settings = "settings";
        String mainScreen = "main_screen";
    }

    public interface VideoAdTypes {
        String doubleCoins = "double_coins";
        String extraCoins = "extra_coins";
    }

    public interface NotificationTypes {
        String dailyNotificationAppeared = "daily_notification_appeared";
        String dailyNotificationClicked = "daily_notification_clicked";
        String dailyNotificationQuestionAppeared = "daily_notification_question_appeared";
        String dailyNotificationQuestionClicked = "daily_notification_question_clicked";
        String returnNotificationAppeared = "return_notification_appeared";
        String returnNotificationClicked = "return_notification_clicked";
    }

    public interface RatingTypes {
        String show = "show";
        String rated = "rated";
    }
}
