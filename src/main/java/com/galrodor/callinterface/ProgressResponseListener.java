/*
 * Download progress callback: bytes read, total length, completion flag.
 */
package com.galrodor.callinterface;

public interface ProgressResponseListener {
    public void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
