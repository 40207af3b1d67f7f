/*
 * Wraps an OkHttp client so that each response body reports download progress to a
 * ProgressResponseListener while the caller reads it. addProgressResponseListener clones the
 * client and adds an application interceptor that swaps each response's body for a
 * ProgressResponseBody. That body passes type and length through to the real body. On the first
 * call to source(), it wraps the real source in a ForwardingSource that counts bytes. Progress
 * therefore fires only as something reads source(), on the reading thread, not when the response
 * arrives.
 */
package com.galrodor.okhttp;

import com.galrodor.callinterface.ProgressResponseListener;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressHelper {
    /**
     * @return a clone of the client whose response bodies report to the listener as they are read
     */
    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final ProgressResponseListener listener) {
        // Calls made through the returned clone report progress; the client passed in gets no
        // interceptor added by this code.
        OkHttpClient clone = client.clone();
        clone.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request goes on unchanged and only the body of the returned response is
                // replaced, so status and headers stay as received.
                Response original = chain.proceed(chain.request());
                return original.newBuilder().body(new ProgressResponseBody(original.body(), listener)).build();
            }
        });
        return clone;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressResponseListener listener;
        /**
         * Built once by source() and then reused, so every reader of this body shares one counting
         * source and one running total.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressResponseListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() throws IOException {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                    // Running total over all reads of this source, handed to the listener after
                    // each read.
                    long totalBytesRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A read of -1 marks the end of the stream and adds nothing, so the total
                        // stays the byte count. For example, reads of 8192, 1808 and then -1
                        // report 8192, 10000 and 10000, with done true only on the last.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        // contentLength is -1 when the length is unknown, and the listener
                        // receives it unchanged.
                        listener.onResponseProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                        return bytesRead;
                    }
                });
            }
            return bufferedSource;
        }
    }
}
