/*
 * Contract for modules that are created by class name, initialized once, switched on or off, and
 * called by method name.
 */
package com.melvitor.sdk.protocol;

import android.content.Context;

public interface IProtocol {

    void init(Context context);

    String getName();

    boolean isEnabled();

    void setEnable(boolean enable);

    <T> T invokeMethod(String method, Object... args);
}
