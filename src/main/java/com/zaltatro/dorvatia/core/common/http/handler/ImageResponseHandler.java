package com.zaltatro.dorvatia.core.common.http.handler;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;

import org.apache.http.Header;

/**
 * Downloads an image as bytes; callers check its Content-Type in onSuccess. A failed download is
 * only logged unless onFailure is overridden.
 */
public abstract class ImageResponseHandler extends ResultCallback {

    /** The Content-Types the caller accepts; null for any. */
    protected final String[] allowedContentTypes;

    public ImageResponseHandler() {
        this(null);
    }

    public ImageResponseHandler(String[] allowedContentTypes) {
        this.allowedContentTypes = allowedContentTypes;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        AppLog.debug("ImageResponseHandler", "image request failed: " + statusCode + " " + error);
    }
}
