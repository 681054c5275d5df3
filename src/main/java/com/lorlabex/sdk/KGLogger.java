package com.lorlabex.sdk;

import android.util.Log;

/**
 * The SDK's log. It writes to Android's log only while it is enabled, through
 * {@link KGSDK#setLogEnable(boolean)} or the config key logEnable; it starts disabled.
 */
public class KGLogger {

    private static boolean logEnable = false;

    public static void setLogEnable(boolean isEnable) {
        logEnable = isEnable;
    }

    public static void i(String tag, String message) {
        if (logEnable) {
            Log.i(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (logEnable) {
            Log.e(tag, message);
        }
    }
}
