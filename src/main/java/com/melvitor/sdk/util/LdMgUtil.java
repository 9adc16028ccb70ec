package com.melvitor.sdk.util;

/**
 * Creates plug-in instances by class name.
 */
public final class LdMgUtil {

    private static final LdMgUtil INSTANCE = new LdMgUtil();

    private LdMgUtil() {
    }

    public static LdMgUtil getInstance() {
        return INSTANCE;
    }

    /** A new instance of the class, or null when it is missing or cannot be made. */
    public Object getClassInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            LDLog.w("LdMgUtil -> no instance of " + className + ": " + e);
            return null;
        }
    }
}
