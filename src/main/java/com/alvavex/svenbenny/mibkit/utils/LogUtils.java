/*
 * Passes the tag and message straight to android.util.Log at debug and error level.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.util.Log;

public final class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
