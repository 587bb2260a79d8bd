/*
 * Read-only settings record whose fields Gson fills by their SerializedName keys. Any key missing
 * from the input keeps its initializer: version 0, four questions between ads, an empty privacy
 * policy URL and a rating dialog level of 20.
 */
package com.pribevel.trickypuzzle.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * General Data about the database like
 * Version,
 * Ads priorities,
 * Etc..
 */
public class FSGeneralData {

    @SerializedName("dbVersion")
    private int dbVersion = 0;
    @SerializedName("questionsBetweenAds")
    private int questionsBetweenAds = 4;
    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl = "";
    @SerializedName("ratingDialogLevel")
    private int ratingDialogLevel = 20;

    public int getDbVersion() {
        return dbVersion;
    }

    public int getQuestionsBetweenAds() {
        return questionsBetweenAds;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public int getRatingDialogLevel() {
        return ratingDialogLevel;
    }
}
