package com.zaltatro.android.common.protocol;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.nio.charset.Charset;

/**
 * Keeps the reply body as text (responseStr); a subclass fills its result from it in parse.
 */
public abstract class StringResponsePackage<T> implements RequestCallback<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String responseStr;

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }

    @Override
    public void setContent(byte[] content) {
        responseStr = content != null ? new String(content, UTF_8) : null;
    }
}
