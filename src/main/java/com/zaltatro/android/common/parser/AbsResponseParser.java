package com.zaltatro.android.common.parser;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.nio.charset.Charset;

/**
 * Keeps a JSON reply body as text (response); the subclass fills its result from it in parse.
 */
public abstract class AbsResponseParser<T> implements RequestCallback<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String response;

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }

    @Override
    public void setContent(byte[] content) {
        response = content != null ? new String(content, UTF_8) : null;
    }
}
