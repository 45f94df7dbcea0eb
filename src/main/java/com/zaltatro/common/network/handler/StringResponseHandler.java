package com.zaltatro.common.network.handler;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.nio.charset.Charset;

/**
 * Reply parser for a plain-text reply: keeps the body as text (responseText); the subclass fills
 * its result from it.
 */
public abstract class StringResponseHandler<T> implements RequestCallback<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String responseText;

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.STRING;
    }

    @Override
    public void keepUnhandledContent(byte[] content) {
        responseText = content != null ? new String(content, UTF_8) : null;
    }
}
