package com.zaldatra.bz.util;

import android.util.Log;

/**
 * Warning-level log lines, under the app's tag unless a tag is given.
 */
public class LogUtils {
    /**
     * Tests read the log lines under this tag.
     */
    private static final String TAG = "bz";

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
