/*
 * Stores a last-modified time for each name in the shared preferences file "dynamic_load_configs",
 * opened in multi-process mode. Also exposes a static class loader that defaults to the one that
 * loaded DLConstants.
 */
package core.dl.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 动态加载的动态配置文件
 */

public class DLConfigs {

    public static ClassLoader sPluginClassloader = DLConstants.class.getClassLoader();

    @TargetApi(11)
    public static void setSoLastModifiedTime(Context cxt,String soName,long time) {
        SharedPreferences dynamicLoadConfigs = cxt.getSharedPreferences(
                "dynamic_load_configs", Context.MODE_MULTI_PROCESS);
        dynamicLoadConfigs.edit().putLong(soName, time).apply();
    }

    @TargetApi(11)
    public static long getSoLastModifiedTime(Context cxt,String soName) {
        SharedPreferences dynamicLoadConfigs = cxt.getSharedPreferences(
                "dynamic_load_configs", Context.MODE_MULTI_PROCESS);

        // Returns 0 when no time has been stored for this name.
        return dynamicLoadConfigs.getLong(soName, 0);
    }

}
