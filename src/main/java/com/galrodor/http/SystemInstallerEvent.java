/*
 * Event holding status and data strings; toString lists data first.
 */
package com.galrodor.http;

public class SystemInstallerEvent {
    public String status;
    public String data;

    @Override
    public String toString() {
        return "SystemInstallerEvent{" +
                "data='" + data + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
