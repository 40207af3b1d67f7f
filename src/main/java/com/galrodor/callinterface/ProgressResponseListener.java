package com.galrodor.callinterface;

public interface ProgressResponseListener {
    public void onResponseProgress(long bytesReadRemaining, long contentLength, boolean done);
}
