/*
 * Tagged logging whose calls do nothing while the static showLog flag is false; getNewInstance
 * gives one instance per tag.
 */
package com.galrodor.util;

import android.util.Log;

/**
 * Logs under one tag while showLog is true.
 */
public class LogUtils {
    /**
     * Static and shared, so setting it false silences every LogUtils instance at once.
     */
    public static boolean showLog = true;

    private final String tag;

    private LogUtils(String tag) {
        this.tag = tag;
    }

    public static LogUtils getNewInstance(String tag) {
        return new LogUtils(tag);
    }

    public void eob(String msg) {
        if (showLog)
            Log.e(tag, msg);
    }

    public void dob(String msg) {
        if (showLog)
            Log.d(tag, msg);
    }
}
