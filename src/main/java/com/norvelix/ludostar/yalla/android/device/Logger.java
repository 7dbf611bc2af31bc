package com.norvelix.ludostar.yalla.android.device;

/**
 * Every method is a no-op, so calls here produce no output.
 */
public class Logger {
    public static void logObject(Object o) {
        // do nothing
    }

    public static void logString(String s) {
        // do nothing
    }

    public static void logError(Throwable throwable, String tag) {
        // do nothing
    }
}
