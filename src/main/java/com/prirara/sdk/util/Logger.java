package com.prirara.sdk.util;

import android.util.Log;

/**
 * Log output of the SDK: quiet unless init turned debug on; errors are always written.
 */
public final class Logger {
    private static boolean debug = false;

    private Logger() {
    }

    public static void init(boolean debug) {
        Logger.debug = debug;
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
