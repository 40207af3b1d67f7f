/*
 * Upload progress callback: bytes written, total length, completion flag.
 */
package com.galrodor.callinterface;

public interface ProgressRequestListener {
    public void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
