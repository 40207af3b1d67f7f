/*
 * Wraps android.util.Log so that every call is dropped while the static switch isDebug_DL is
 * false. Each level (i, d, e, v) has three forms: one logs under this class's fully qualified
 * name, one under the name of a given class, and one under an explicit tag.
 */
package core.dl.utils;

import android.util.Log;

/**
 * 用来实现系统log的使用
 */

public class DL {
    /**
     * Public and mutable, so any caller can turn logging through this class off or back on at
     * runtime; it starts on.
     */
    public static boolean isDebug_DL = true;
    private static final String TAG = DL.class.getName();

    public static void i(String msg) {

        if (isDebug_DL)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {

        if (isDebug_DL)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {

        if (isDebug_DL)
            Log.e(TAG, msg);


    }

    public static void v(String msg) {

        if (isDebug_DL)
            Log.v(TAG, msg);


    }

    /**
     * The tag is the class's fully qualified name, not its simple name.
     */
    public static void i(Class<?> _class, String msg) {
        if (isDebug_DL)
            Log.i(_class.getName(), msg);
    }

    public static void d(Class<?> _class, String msg) {
        if (isDebug_DL)
            Log.d(_class.getName(), msg);


    }

    public static void e(Class<?> _class, String msg) {
        if (isDebug_DL)
            Log.e(_class.getName(), msg);


    }

    public static void v(Class<?> _class, String msg) {

        if (isDebug_DL)
            Log.v(_class.getName(), msg);

    }

    public static void i(String tag, String msg) {

        if (isDebug_DL)
            Log.i(tag, msg);


    }

    public static void d(String tag, String msg) {

        if (isDebug_DL)
            Log.d(tag, msg);

    }

    public static void e(String tag, String msg) {
        if (isDebug_DL)
            Log.e(tag, msg);


    }

    public static void v(String tag, String msg) {
        if (isDebug_DL)
            Log.v(tag, msg);


    }


}
