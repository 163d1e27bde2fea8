/*
 * Wraps an OkHttp response body so that reading it reports download progress as a percentage to a
 * DownloadListener. Content type and length come straight from the wrapped body. source wraps the
 * wrapped body's stream once in a counting ForwardingSource. Each read then adds to a running byte
 * total, which is turned into a percent of contentLength.
 */
package com.h8.hyclient;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * a response body
 */
public class ProgressResponseBody extends ResponseBody{

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private DownloadListener listener;

    public ProgressResponseBody(ResponseBody body, DownloadListener listener){
        responseBody = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType(){
        return responseBody.contentType();
    }

    @Override
    public long contentLength(){
        return responseBody.contentLength();
    }

    /**
     * get source
     */
    @Override
    public BufferedSource source(){
        // Built on first use and cached, so every caller shares one stream and one byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * wrap source
     */
    private Source wrapSource(Source source){
        return new ForwardingSource(source) {

            // Running total for this source, kept across reads.
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException{
                long read = super.read(sink, byteCount);
                // read is -1 at end of stream, which adds nothing to the total.
                bytesRead += read != -1 ? read : 0;
                // OkHttp gives -1 here when the response carries no length.
                long total = responseBody.contentLength();
                Log.i("download","read: " + bytesRead + " of " + total);
                if (listener != null && read != -1 && total > 0) {
                    // Percent is bytesRead * 100 / contentLength, so 512 of 2048 bytes gives 25.
                    // No progress is reported at end of stream, nor when the length is unknown.
                    listener.onDownloadProgress((int)(bytesRead * 100 / total));
                }
                return read;
            }
        };
    }
}
