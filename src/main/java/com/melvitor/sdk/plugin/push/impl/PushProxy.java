/*
 * Wraps the push implementation named by the PushMode, creating it by reflection from the mode's
 * class name and forwarding init to it. When the mode is NONE or the class cannot be created,
 * realPush stays null and init reports a missing dependency through the callback instead.
 */
package com.melvitor.sdk.plugin.push.impl;

import android.content.Context;

import com.melvitor.sdk.internal.LDCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.plugin.push.IPush;
import com.melvitor.sdk.plugin.push.PushMode;
import com.melvitor.sdk.util.LDLog;

import java.util.Locale;

public class PushProxy implements IPush {
    private final PushMode type;
    private IPush realPush;

    public PushProxy(PushMode type) {
        this.type = type;

        // NONE skips loading on purpose, so init will take the missing-dependency path.
        if (type == PushMode.NONE) {
            return;
        }

        String cls = type.getCls();
        try {
            realPush = (IPush) Class.forName(cls).newInstance();
        } catch (Exception e) {
            LDLog.e("PushProxy -> create real push failed: " + e);
        }
    }

    @Override
    public void init(Context context, LDCallback<String> callback) {
        if (realPush != null) {
            realPush.init(context, callback);
        } else {
            // Locale.ROOT keeps the lowercased module name the same on every device locale.
            String module = "com.ld.game.push:" + type.getValue().toLowerCase(Locale.ROOT);
            LDLog.e("Push dependency missing -> " + module);
            if (callback != null) {
                callback.done(null, new LDException("Push dependency missing: " + module));
            }
        }
    }

}
