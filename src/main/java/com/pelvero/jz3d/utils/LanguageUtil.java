package com.pelvero.jz3d.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.pelvero.jz3d.GYBaseActivity;

import java.util.Locale;

/**
 * The shell's own texts, in the game's language (GYBaseActivity.getDefaultLanguage) whatever the
 * device's language is.
 */
public class LanguageUtil {

    private static Context sContext;

    public static void init(GYBaseActivity activity) {
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(new Locale(activity.getDefaultLanguage()));
        sContext = activity.createConfigurationContext(config);
    }

    /** The string resource of that name; the name itself when there is none. */
    public static String getString(String resName) {
        int id = sContext.getResources().getIdentifier(resName, "string", sContext.getPackageName());
        return id == 0 ? resName : sContext.getString(id);
    }
}
