/*
 * Describes a response body with its MIME type, encoding and status, used both for local responses
 * a delegate returns and for HTTP errors the engine reports.
 */
package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model;

import java.io.InputStream;

/**
 * A resource response of either web view engine.
 */
public class WebResponse {
    private final String mimeType;
    private final String encoding;
    private final int statusCode;
    /**
     * The stream is stored as handed in and never read here; whoever receives the response reads
     * it.
     */
    private final InputStream data;

    /**
     * The three-argument form sets status 200.
     */
    public WebResponse(String mimeType, String encoding, InputStream data) {
        this(mimeType, encoding, 200, data);
    }

    public WebResponse(String mimeType, String encoding, int statusCode, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getData() {
        return data;
    }
}
