/*
 * Thin static access to one private SharedPreferences file, so every caller reads and writes the
 * same settings.
 */
package core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one SharedPreferences file.
 */
public class SPUtil {
    private static final String FILE_NAME = "sibu_config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        // commit writes synchronously, so the value is stored by the time this returns, at the
        // cost of blocking the calling thread.
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        // The default is returned when the key has never been saved.
        return getSp(context).getInt(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }
}
