package com.melvitor.track.auto.utils;

/**
 * The name of the last screen shown and of the one before it (its referrer).
 */
public final class PageTools {
    private static volatile String lastScreenName;
    private static volatile String referrerTitle;

    public static void setCurrentScreenName(String screenName) {
        referrerTitle = lastScreenName;
        lastScreenName = screenName;
    }

    public static String getLastScreenName() {
        return lastScreenName;
    }

    public static String getReferrerTitle() {
        return referrerTitle;
    }

    public static void clearReferrer() {
        referrerTitle = null;
    }

    public static void clearLastScreenName() {
        lastScreenName = null;
    }
}
