package com.galrodor.util;

import android.text.TextUtils;

import core.bean.PluginBean;
import core.util.CheckUtils;

import java.util.List;

public class LoadPluginUtil {
    /**
     * @return the first bean of the list with this apkName, or null
     */
    public static PluginBean getPluginBeanByApkName(List<PluginBean> list, String apkName) {
        // list must not be null. apkName must not be null unless the list is empty.
        for (PluginBean bean : list) {
            if (apkName.equals(bean.apkName)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * CheckUtils.compareVersion, with a null or empty version counting as "0".
     */
    public static int versionCodeCompare(String version1, String version2) {
        // A null or empty version is compared as "0", so versionCodeCompare(null, "") compares "0"
        // with "0".
        return CheckUtils.compareVersion(TextUtils.isEmpty(version1) ? "0" : version1,
                TextUtils.isEmpty(version2) ? "0" : version2);
    }
}
