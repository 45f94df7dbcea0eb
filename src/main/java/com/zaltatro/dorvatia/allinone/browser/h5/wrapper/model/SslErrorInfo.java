/*
 * Carries the primary error code and URL of a certificate failure, so WebViewClientDelegate
 * handles either engine's SSL errors through one immutable value.
 */
package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model;

/**
 * An SSL error of either web view engine.
 */
public class SslErrorInfo {
    /**
     * Kept exactly as the engine reported it; no mapping of codes happens here.
     */
    private final int primaryError;
    private final String url;

    public SslErrorInfo(int primaryError, String url) {
        this.primaryError = primaryError;
        this.url = url;
    }

    public int getPrimaryError() {
        return primaryError;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "SslErrorInfo{primaryError=" + primaryError + ", url=" + url + "}";
    }
}
