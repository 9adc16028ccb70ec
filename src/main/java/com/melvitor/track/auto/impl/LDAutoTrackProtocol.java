/*
 * Module entry point named ld_module_autotrack. init builds the helper that owns the auto-track
 * engine, setEnable and isEnabled keep an on/off flag that starts true, and invokeMethod passes
 * each name and argument array straight to the helper.
 */
package com.melvitor.track.auto.impl;

import android.content.Context;

import com.melvitor.sdk.protocol.IProtocol;
import com.melvitor.sdk.util.LDLog;

public class LDAutoTrackProtocol implements IProtocol {
    private boolean mEnable = true;
    private LDAutoTrackProtocolImpl mAutoTrackHelper;

    @Override
    public void init(Context context) {
        try {
            // An exception here is logged, and the helper is left unset.
            mAutoTrackHelper = new LDAutoTrackProtocolImpl();
        } catch (Exception e) {
            LDLog.e(e);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        if (mEnable != enable) {
            mEnable = enable;
        }
    }

    @Override
    public String getName() {
        return "ld_module_autotrack";
    }

    @Override
    public boolean isEnabled() {
        return mEnable;
    }

    @Override
    public <T> T invokeMethod(String methodName, Object... parameters) {
        return mAutoTrackHelper.invokeModuleFunction(methodName, parameters);
    }
}
