/*
 * Thin wrappers over android.util.Log that pass a null message on as the text "null".
 */
package com.hlcjr.base.util.log;

import android.util.Log;

/**
 * Logging through android.util.Log; {@link #DEBUG} false silences i and w.
 */
public class LogUtil {
    /**
     * Public and mutable; e ignores it, so errors are logged either way.
     */
    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
