package com.pelvero.jz3d.utils;

import android.content.Context;

/**
 * Resource ids by name; 0 when the app has no such resource.
 */
public class ResourceUtil {

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
