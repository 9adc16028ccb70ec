/*
 * Declares the one contract each push channel implements: start up with a context, then report its
 * token or an error through the callback.
 */
package com.melvitor.sdk.plugin.push;

import android.content.Context;

import com.melvitor.sdk.internal.LDCallback;

public interface IPush {

    /**
     * 初始化推送
     */
    void init(Context context, LDCallback<String> callback);
}
