/*
 * Writes a message to the java.util.logging logger named by tag, at INFO for LEVEL_4 and WARNING
 * for any other type.
 */
package com.melvitor.sdk.net.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

final class NetLogger {

    static void log(int type, String tag, String message) {
        Logger logger = Logger.getLogger(tag);
        if (type != LogLevel.LEVEL_4) {
            logger.log(Level.WARNING, message);
        } else {
            logger.log(Level.INFO, message);
        }
    }
}
