/*
 * Holds the plugin-list preference key, server type codes and a shared app-info map, and picks the
 * API base address from currentServer_type.
 */
package core.util;

import core.dl.utils.DL;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址及公共常量
 */

public class SibuConstant {
    public static final String SIBU_PLUGIN_LIST = "ad_jst_pluginList";
    public static int SERVER_TYPE_ONLINE = 0;
    public static int SERVER_TYPE_PREPARE_ONLINE = 1;
    public static int SERVER_TYPE_TEST = 2;

    public static int currentServer_type = SERVER_TYPE_ONLINE;


    private static String onLineAPI = "http://api.company.example/";
    private static String prepare_onLineAPI = "http://192.168.0.27/";

    public static Map<String, String> appInfo = new HashMap<String, String>();


    /**
     * Logs the current type, then returns the prepare-online address only for type 1. Types 0 and
     * 2, and any other value, get the online address.
     */
    public static String getPhpAPI() {
        DL.e("getPhpAPI----currentServer_type", "" + currentServer_type);
        if (currentServer_type == SERVER_TYPE_ONLINE)
            return onLineAPI;

        else if (currentServer_type == SERVER_TYPE_PREPARE_ONLINE)
            return prepare_onLineAPI;
        else
            return onLineAPI;


    }


}
