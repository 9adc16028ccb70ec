/*
 * Logging callback taking a type and message; DEFAULT forwards both to OkHttp's Platform logger.
 */
package com.melvitor.sdk.net.logging;

import okhttp3.internal.platform.Platform;

public interface LogSink {
    LogSink DEFAULT = new LogSink() {
        @Override
        public final void log(int type, String message) {
            Platform.get().log(message, type, null);
        }
    };

    void log(int type, String message);
}
