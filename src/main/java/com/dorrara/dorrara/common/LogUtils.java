package com.dorrara.dorrara.common;

/**
 * Short form of Logger for the purchase screens; the same tag and levels.
 */
public class LogUtils {

    public static void log(String message) {
        Logger.log(message);
    }

    public static void logError(String message) {
        Logger.error(message);
    }
}
