package com.galrodor.callinterface;

public interface ProgressRequestListener {
    public void onRequestProgress(long bytesWriteIn, long contentLength, boolean done);
}
