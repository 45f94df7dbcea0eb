package com.zaltatro.dorvatia.shortvideo.upload;

import com.zaltatro.dorvatia.core.common.http.handler.TextResponseHandler;

import org.apache.http.Header;

/**
 * Keeps the answer of an upload request, so that the caller reads it from the fields once the
 * (off the main thread, blocking) request has returned.
 */
public class UploadResponseHandler extends TextResponseHandler {

    /** True when the server answered with a success status. */
    public volatile boolean success;
    /** The HTTP status of the answer; 0 when no answer came. */
    public volatile int statusCode;
    /** The answer body as text. */
    public volatile String content;
    /** The failure, if the request failed. */
    public volatile Throwable throwable;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        this.success = true;
        this.statusCode = statusCode;
        this.content = responseString;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.success = false;
        this.statusCode = statusCode;
        this.content = responseString;
        this.throwable = throwable;
    }
}
