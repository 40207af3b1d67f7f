package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush push service, which no package registry serves: it only records that the
 * app set it up. No push message is sent or received.
 */
public class JPushInterface {
    private static boolean sDebugMode;
    private static Context sContext;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
