/*
 * Starts an activity of a plugin named by package and returns one of START_SUCCESS, START_FAIL,
 * NO_INSTALL or NO_CLASSNAME instead of throwing. Each of the four entry points uses getPluginBean
 * to find the plugin in the JSON list stored under SIBU_PLUGIN_LIST. It then loads the APK through
 * DLPluginManager if needed, reads the package's PackageInfo, and fills a DLIntent with the
 * package and activity class. Finally it starts that activity, either plainly or for a result. The
 * two forms without a class name start the first declared activity; the other two start only a
 * listed one.
 */
package core.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import core.bean.PluginBean;
import core.dl.internal.DLAttachable;
import core.dl.internal.DLIntent;
import core.dl.internal.DLPluginManager;
import core.dl.utils.DL;

import java.util.Iterator;
import java.util.List;

/**
 * 跳转到指定插件</br>
 */

public class StartKnownPlugin {
    /**
     * Package names of the known plugins and of the host app, passed in as packageName; only
     * LOGIN_PACKAGENAME is referenced in this class.
     */
    public static final String AUTHORIZE_PACKAGENAME = "cn.sibu.plugin.authorize";
    public static final String DLCHAT_PACKAGENAME = "cn.sibu.plugin.dlchat";    //实时聊天
    public static final String HEALTHSCALE_PACKAGENAME = "cn.sibu.plugin.healthscale";   //健康秤
    public static final String SCAN2CODE_PACKAGENAME = "cn.sibu.plugin.scan2code";   //扫码
    public static final String FASTSHOPPINGORDER_PACKAGENAME = "cn.sibu.plugin.fastshoppingorder";  //快速下单
    public static final String LOGIN_PACKAGENAME = "cn.sibu.plugin.login";   //用户登陆
    public static final String WALLET_PACKAGENAME = "cn.sibu.plugin.wallet";   //钱包
    public static final String ANTIFAKE_PACKAGENAME = "cn.sibu.plugin.antifake"; //法律防伪
    public static final String MALL_PACKAGENAME = "cn.sibu.plugin.mall";   //商城
    public static final String SELLER_PACKAGENAME = "cn.sibu.plugin.seller";//供应商
    public static final String ORDER_PACKAGENAME = "cn.sibu.plugin.order";//订单
    public static final String MAINAPK_PACKAGENAME = "com.galnofen.ad";

    /**
     * Return codes: 0 means the start call was made, 1 that an exception occurred, -1 that no
     * plugin entry with a path exists, and -2 that the requested activity class is not declared.
     */
    public static final int START_SUCCESS = 0;  //表示跳转成功
    public static final int START_FAIL = 1;   //表示跳转失败
    public static final int NO_INSTALL = -1; //表示插件未就绪
    public static final int NO_CLASSNAME = -2;  //表示跳转Activty错误


    public static int startPlugin(Context context, String packageName, DLIntent intent) {


        // Diagnostic only: when the login plugin is requested from a DLAttachable context, the
        // current plugin activity is logged at error level. This does not affect the result.
        if (LOGIN_PACKAGENAME.equals(packageName) && context instanceof DLAttachable)
            DL.e("跳转到登录是谁：" + ((DLAttachable) context).getPluginActivity());

        int startRet = START_SUCCESS;
        PluginBean pluginBean = getPluginBean(context, packageName);

        // A missing entry or an empty pluginPath means the plugin cannot be loaded yet. In that
        // case TS.show is called and NO_INSTALL is returned without touching DLPluginManager.
        if (pluginBean == null || TextUtils.isEmpty(pluginBean.pluginPath)) {
            TS.show(context, "数据加载中，请稍后再试！");
            startRet = NO_INSTALL;
        } else {
            // The isLoaded check avoids reloading an APK that DLPluginManager already holds.
            // getPackage must then find the package; if it does not, the resulting exception
            // becomes START_FAIL.
            boolean loaded = DLPluginManager.getInstance(context).isLoaded(packageName);
            try {
                if (!loaded) {
                    DLPluginManager.getInstance(context).loadApk(pluginBean.pluginPath);
                }
                PackageInfo packageInfo = DLPluginManager.getInstance(context).getPackage(
                        packageName).packageInfo;
                // A null intent is replaced with a fresh one, so callers may pass null; an intent
                // that is passed in is modified in place.
                if (intent == null) {
                    intent = new DLIntent();
                }
                intent.setPluginPackage(packageInfo.packageName);
                // The first declared activity is the launch target; a null or empty activities
                // array throws and yields START_FAIL.
                intent.setPluginClass(packageInfo.activities[0].name);
                DLPluginManager.getInstance(context).startPluginActivity(context, intent);
            } catch (Exception e) {
                // Any failure in loading, lookup or starting is printed and reported as START_FAIL
                // rather than propagated.
                e.printStackTrace();
                startRet = START_FAIL;
            }

        }
        return startRet;
    }

    /**
     * @param context     上下文
     * @param requestCode 　请求码
     * @param packageName　包名
     * @return
     */

    public static int startPluginForResult(Context context, int requestCode, String packageName, DLIntent intent) {
        // Same steps as startPlugin without a class name, but it launches through
        // startPluginActivityForResult with requestCode and does not do the login logging.
        int startRet = START_SUCCESS;

        PluginBean pluginBean = getPluginBean(context, packageName);

        if (pluginBean == null || TextUtils.isEmpty(pluginBean.pluginPath)) {
            TS.show(context, "数据加载中，请稍后再试！");
            startRet = NO_INSTALL;
        } else {
            boolean loaded = DLPluginManager.getInstance(context).isLoaded(packageName);
            try {
                if (!loaded) {
                    DLPluginManager.getInstance(context).loadApk(pluginBean.pluginPath);
                }
                PackageInfo packageInfo = DLPluginManager.getInstance(context).getPackage(
                        packageName).packageInfo;
                if (intent == null) {
                    intent = new DLIntent();
                }
                intent.setPluginPackage(packageInfo.packageName);
                intent.setPluginClass(packageInfo.activities[0].name);
                DLPluginManager.getInstance(context).startPluginActivityForResult(context, intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                startRet = START_FAIL;
            }

        }
        return startRet;
    }


    public static int startPlugin(Context context, String packageName, String activityClassName, DLIntent intent) {
        int startRet = START_SUCCESS;

        PluginBean pluginBean = getPluginBean(context, packageName);

        if (pluginBean == null || TextUtils.isEmpty(pluginBean.pluginPath)) {
            TS.show(context, "数据加载中，请稍后再试！");
            startRet = NO_INSTALL;
        } else {
            boolean loaded = DLPluginManager.getInstance(context).isLoaded(packageName);
            try {
                if (!loaded) {
                    DLPluginManager.getInstance(context).loadApk(pluginBean.pluginPath);
                }
                PackageInfo packageInfo = DLPluginManager.getInstance(context).getPackage(
                        packageName).packageInfo;
                if (intent == null) {
                    intent = new DLIntent();
                }
                intent.setPluginPackage(packageInfo.packageName);
                // Searches the declared activities for an exact name match and starts only that
                // one. If nothing matches, no activity is started and NO_CLASSNAME is returned;
                // string equality means a short class name never matches a fully qualified one.
                ActivityInfo[] activities = packageInfo.activities;
                boolean isContain = false;
                for (ActivityInfo activityInfo : activities) {
                    if (activityInfo.name.equals(activityClassName)) {
                        intent.setPluginClass(activityClassName);
                        DLPluginManager.getInstance(context).startPluginActivity(context, intent);
                        isContain = true;
                        break;
                    }
                }
                if (!isContain)
                    startRet = NO_CLASSNAME;
            } catch (Exception e) {
                e.printStackTrace();
                startRet = START_FAIL;
            }

        }
        return startRet;
    }

    /**
     * @param context           上下文信息
     * @param requestCode       请求码
     * @param packageName       插件包名
     * @param activityClassName 插件Activity名称
     * @param intent            intent
     * @return
     */
    public static int startPluginForResult(Context context, int requestCode, String packageName, String activityClassName, DLIntent intent) {
        // Combines the class-name search of the previous method with a for-result start using
        // requestCode; the return codes are the same.
        int startRet = START_SUCCESS;

        PluginBean pluginBean = getPluginBean(context, packageName);


        if (pluginBean == null || TextUtils.isEmpty(pluginBean.pluginPath)) {
            TS.show(context, "数据加载中，请稍后再试！");
            startRet = NO_INSTALL;
        } else {
            boolean loaded = DLPluginManager.getInstance(context).isLoaded(packageName);
            try {
                if (!loaded) {
                    DLPluginManager.getInstance(context).loadApk(pluginBean.pluginPath);
                }
                PackageInfo packageInfo = DLPluginManager.getInstance(context).getPackage(
                        packageName).packageInfo;
                if (intent == null) {
                    intent = new DLIntent();
                }
                intent.setPluginPackage(packageInfo.packageName);
                ActivityInfo[] activities = packageInfo.activities;
                boolean isContain = false;
                for (ActivityInfo activityInfo : activities) {
                    if (activityInfo.name.equals(activityClassName)) {
                        intent.setPluginClass(activityClassName);
                        DLPluginManager.getInstance(context).startPluginActivityForResult(context, intent, requestCode);
                        isContain = true;
                        break;
                    }
                }
                if (!isContain)
                    startRet = NO_CLASSNAME;
            } catch (Exception e) {
                e.printStackTrace();
                startRet = START_FAIL;
            }

        }
        return startRet;
    }


    /**
     * Returns null for an empty package name, no stored list, a list that fails to parse or is
     * empty, or no matching entry.
     */
    private static PluginBean getPluginBean(Context cxt, String dlPluginPackageName) {
        if (TextUtils.isEmpty(dlPluginPackageName)) {
            return null;
        }

        // The list is read from preferences as JSON on every call and parsed with fastjson into
        // PluginBean objects. A parse error is printed and leaves the list null.
        String pluginListJson = SPUtil.getString(cxt, SibuConstant.SIBU_PLUGIN_LIST, null);
        List<PluginBean> pluginBeanList = null;

        if (TextUtils.isEmpty(pluginListJson))
            return null;
        else {

            try {
                pluginBeanList = JSON.parseObject(pluginListJson, new TypeReference<List<PluginBean>>() {
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (pluginBeanList == null || pluginBeanList.size() == 0) {

                return null;
            } else {

                Iterator<PluginBean> it = pluginBeanList.iterator();
                while (it.hasNext()) {
                    PluginBean pluginBean = it.next();
                    // An entry matches when the requested name ends with its packageName, and the
                    // first match in list order wins; for example, "a.b.login" matches an entry
                    // "login" as well as "a.b.login".
                    if (dlPluginPackageName.endsWith(pluginBean.packageName)) {
                        return pluginBean;
                    }

                }
            }
            return null;

        }
    }
}
