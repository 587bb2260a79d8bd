/*
 * Shared constants: package and link targets used when sharing, coin amounts and costs, data key
 * names, and a choice of fragment transition. RATE_US_REWARD_AMOUNT is formatted into the rating
 * dialog message in DialogUtils.
 */
package com.pribevel.trickypuzzle.utils;

public class Consts {

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String DYNAMIC_LINK_WHATSAPP_ASK_URL_PREFIX = "https://app-links.example/whatsapp_share";
    public static final String PRIBEVEL_WEBSITE = "http://games-studio.example/";
    public static final int REWARD_AMOUNT = 10;
    public static final int RATE_US_REWARD_AMOUNT = 100;
    public static final int HINT_COST = 50;
    public static final int VIDEO_EXTRA_COINS_AMOUNT = 30;
    public static final String DOCUMENTS_DATA = "data";
    public static final String DOCUMENT_GENERAL_DATA = "generalData";

    public enum FragmentAnim {
        FADE_ANIM, SLIDE_ANIM
    }

}
