package com.ralmelin.tuner3d.plus.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log so the app logs through one place.
 */
public class LogUtils {

    /**
     * Info level; debug below logs at debug level.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
