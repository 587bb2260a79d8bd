package com.pribevel.trickypuzzle.utils;

import java.util.Locale;

public class TimeUtils {

    /**
     * Formats milliseconds as seconds with two decimals; 1234 gives "1.23". Locale.US keeps the
     * decimal point a period.
     */
    public static String getTimeFormatted(long millis) {
        float seconds = millis / 1000f;
        return String.format(Locale.US, "%.2f", seconds);
    }
}
