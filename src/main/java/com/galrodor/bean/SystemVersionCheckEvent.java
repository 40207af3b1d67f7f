/*
 * Plugin-list check result that systemVersionCheck parses with fastjson, matching JSON keys to
 * public field names, and posts sticky. Network, request and parse failures post an empty
 * instance, so every field is null.
 */
package com.galrodor.bean;

import core.bean.PluginBean;

import java.util.List;

public class SystemVersionCheckEvent {
    public String msg;
    public String code;
    public DataEntity data;
    public List<PluginBean> pluginList;

    @Override
    public String toString() {
        return "SystemVersionCheckEvent{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", pluginList=" + pluginList +
                '}';
    }

    public static class DataEntity {
        public String url;
        public String versioncode;
        public String projectVersionCode;
        @Override
        public String toString() {
            return "DataEntity{" +
                    "versioncode='" + versioncode + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

}
