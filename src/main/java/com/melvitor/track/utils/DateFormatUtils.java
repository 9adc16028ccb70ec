/*
 * Formats dates with SimpleDateFormat in the device's default locale, building a new formatter on
 * every call so no formatter is shared between threads.
 */
package com.melvitor.track.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The locale of the SDK's formatted log text.
     */
    public static final Locale LOG_LOCALE = Locale.ROOT;

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
