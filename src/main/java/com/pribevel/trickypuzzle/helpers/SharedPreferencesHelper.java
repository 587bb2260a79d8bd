package com.pribevel.trickypuzzle.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevel.trickypuzzle.app.MyApplication;

/**
 * SharedPreferencesHelper class is used to handle shared preferences
 */
public class SharedPreferencesHelper {

    // Variables
    private static final String SP_NAME = "SharedPreferences";

    // Keys
    private static final String LEVEL_NUM_KEY = "levelNum";
    private static final String SOUND_KEY = "isSoundWork";
    private static final String REMOVE_ADS_KEY = "isRemovedAds";
    private static final String PRIVACY_POLICY_URL_KEY = "privacyPolicyUrl";
    private static final String RATING_DIALOG_LEVEL = "ratingDialogLevel";
    private static final String IS_RATE_US_KEY = "isRateUs";
    private static final String COINS_KEY = "coins";
    private static final String DB_VERSION_KEY = "dbVersion";

    /**
     * Get app context
     *
     * @return Context
     */
    private static Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Get shared preferences
     *
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences() {
        return getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get level number
     *
     * @return int of level number
     */
    public static int getLevelNum() {
        // Defaults to 1, the same value resetGame writes, so a new install and a reset game start
        // at the same level.
        return getSharedPreferences().getInt(LEVEL_NUM_KEY, 1);
    }

    /**
     * Reset level number
     * Set level number to 1
     */
    public static void resetGame() {
        // Only the level number is cleared; coins, sound, ads and rating flags are kept.
        getSharedPreferences().edit().putInt(LEVEL_NUM_KEY, 1).apply();
    }

    /**
     * Increase level number
     */
    public static void increaseLevelNum() {
        // Read and write are separate steps, so two calls at the same time can both read the same
        // value and raise the level by only one.
        getSharedPreferences().edit().putInt(LEVEL_NUM_KEY, getLevelNum() + 1).apply();
    }

    /**
     * Set is sound work
     *
     * @param isSoundWork boolean
     */
    public static void setSound(boolean isSoundWork) {
        getSharedPreferences().edit().putBoolean(SOUND_KEY, isSoundWork).apply();
    }

    /**
     * Get is sound work
     *
     * @return boolean
     */
    public static boolean isSoundWork() {
        // Sound is on until the user turns it off.
        return getSharedPreferences().getBoolean(SOUND_KEY, true);
    }

    /**
     * Set remove ads flag to true
     */
    public static void setRemoveAds() {
        // There is no way to clear this flag here; once set it stays until app data is cleared.
        getSharedPreferences().edit().putBoolean(REMOVE_ADS_KEY, true).apply();
    }

    /**
     * Get is ads removed
     *
     * @return boolean
     */
    public static boolean isRemovedAds() {
        return getSharedPreferences().getBoolean(REMOVE_ADS_KEY, false);
    }

    /**
     * Get privacy policy url
     *
     * @return String privacy policy url
     */
    public static String getPrivacyPolicyUrl() {
        // Returns an empty string, never null, while no URL has been stored.
        return getSharedPreferences().getString(PRIVACY_POLICY_URL_KEY, "");
    }

    /**
     * Set privacy policy url
     *
     * @param privacyPolicyUrl String url
     */
    public static void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        getSharedPreferences().edit().putString(PRIVACY_POLICY_URL_KEY, privacyPolicyUrl).apply();
    }

    /**
     * Get rating dialog level
     *
     * @return int
     */
    public static int getRatingDialogLevel() {
        // Defaults to 0 until general data has been fetched and stored.
        return getSharedPreferences().getInt(RATING_DIALOG_LEVEL, 0);
    }

    /**
     * Set rating dialog level
     *
     * @param ratingDialogLevel int
     */
    public static void setRatingDialogLevel(int ratingDialogLevel) {
        getSharedPreferences().edit().putInt(RATING_DIALOG_LEVEL, ratingDialogLevel).apply();
    }

    /**
     * Get is rate us
     *
     * @return boolean
     */
    public static boolean isRateUs() {
        return getSharedPreferences().getBoolean(IS_RATE_US_KEY, false);
    }

    /**
     * Set is rate us
     */
    public static void setRateUs() {
        getSharedPreferences().edit().putBoolean(IS_RATE_US_KEY, true).apply();
    }

    /**
     * Get coins count
     *
     * @return int
     */
    public static int getCoins() {
        // Coins start at 0; callers must compute the new total themselves, as setCoins overwrites
        // rather than adds.
        return getSharedPreferences().getInt(COINS_KEY, 0);
    }

    /**
     * Set coins
     *
     * @param coins int
     */
    public static void setCoins(int coins) {
        getSharedPreferences().edit().putInt(COINS_KEY, coins).apply();
    }

    /**
     * Get db version
     *
     * @return int
     */
    public static int getDbVersion() {
        // 0 means no question data has been recorded yet, so any remote version above 0 differs
        // from it.
        return getSharedPreferences().getInt(DB_VERSION_KEY, 0);
    }

    /**
     * Set db version
     *
     * @param dbVersion int
     */
    public static void setDbVersion(int dbVersion) {
        getSharedPreferences().edit().putInt(DB_VERSION_KEY, dbVersion).apply();
    }

    /**
     * Put string
     *
     * @param key String
     * @param val String
     */
    public static void putString(String key, String val) {
        // The generic accessors share the same file as the named keys, so passing one of the keys
        // above overwrites that setting.
        getSharedPreferences().edit().putString(key, val).apply();
    }

    /**
     * Get string
     *
     * @param key        String
     * @param defaultVal String
     * @return String
     */
    public static String getString(String key, String defaultVal) {
        return getSharedPreferences().getString(key, defaultVal);
    }

    /**
     * Put boolean
     *
     * @param key String
     * @param val boolean
     */
    public static void putBoolean(String key, boolean val) {
        getSharedPreferences().edit().putBoolean(key, val).apply();
    }

    /**
     * Put long
     *
     * @param key String
     * @param val long
     */
    public static void putLong(String key, long val) {
        getSharedPreferences().edit().putLong(key, val).apply();
    }

    /**
     * Get boolean
     *
     * @param key String
     * @param val boolean
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean val) {
        return getSharedPreferences().getBoolean(key, val);
    }

    /**
     * Get long
     *
     * @param key String
     * @param val long
     * @return long
     */
    public static long getLong(String key, long val) {
        return getSharedPreferences().getLong(key, val);
    }
}
