package com.zaltatro.common.apm.auto;

import com.zaltatro.common.network.protocol.ResponsePackage;

import org.apache.http.Header;

import java.nio.charset.Charset;

/**
 * Reply parser of a measured (APM) request: keeps the reply body as text (responseText) for the
 * subclass, which fills its result from it.
 */
public abstract class ApmResponseHandler<T> implements ResponsePackage<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String responseText;

    @Override
    public void keepUnhandledContent(byte[] content) {
        responseText = content != null ? new String(content, UTF_8) : null;
    }

    /** Fills the result from the kept reply; hands on to the result step. */
    public void fillResponseData(T result) {
        onResult(result);
    }

    /** A failed reply's body; hands on to the failed-body step. */
    public void onContentError(int statusCode, String statusLine, int errorCode, byte[] data) {
        onError(statusCode, statusLine, errorCode, data);
    }

    /** A failed reply's headers; hands on to the failed-headers step. */
    public void onHeaderError(int statusCode, String statusLine, int errorCode, Header[] headers) {
        onErrorHeaders(statusCode, statusLine, errorCode, headers);
    }
}
