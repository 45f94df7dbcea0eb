package com.zaltatro.common.apm.auto;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.nio.charset.Charset;

/**
 * Reply parser of a measured (APM) request whose reply is JSON: keeps the body as text
 * (responseStr); the subclass fills its result from it in parseResponse.
 */
public abstract class ApmResponseParser<T> implements RequestCallback<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String responseStr;

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }

    @Override
    public void keepUnhandledContent(byte[] content) {
        responseStr = content != null ? new String(content, UTF_8) : null;
    }
}
