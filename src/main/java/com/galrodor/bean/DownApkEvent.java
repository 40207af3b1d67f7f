/*
 * Download result; localPath stays null when the download failed.
 */
package com.galrodor.bean;

public class DownApkEvent {
    public String localPath;
    @Override
    public String toString() {
        return "DownApkEvent{" +
                "localPath='" + localPath + '\'' +
                '}';
    }
}
