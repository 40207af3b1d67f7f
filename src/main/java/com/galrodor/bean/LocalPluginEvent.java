/*
 * Event with a message, a code, version data and a plugin list. Its data field uses
 * SystemVersionCheckEvent's DataEntity. The nested DataEntity declared here holds only a project
 * version code.
 */
package com.galrodor.bean;

import core.bean.PluginBean;

import java.util.List;

public class LocalPluginEvent {
    public String msg;
    public String code;
    public SystemVersionCheckEvent.DataEntity data;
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
        public String projectVersionCode;

        @Override
        public String toString() {
            return "DataEntity{" +
                    "projectVersionCode='" + projectVersionCode + '\'' +
                    '}';
        }
    }

}
