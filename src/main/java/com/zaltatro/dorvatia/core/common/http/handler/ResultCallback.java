package com.zaltatro.dorvatia.core.common.http.handler;

import org.apache.http.Header;

/**
 * The answer of a RequestSender request as raw bytes: onSuccess or onFailure, then onFinish.
 */
public abstract class ResultCallback {

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** After onSuccess or onFailure; nothing by default. */
    public void onFinish() {
    }
}
