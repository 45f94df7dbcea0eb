package com.zaltatro.android.common.protocol;

import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.protocol.RequestCallback;

import java.nio.charset.Charset;

/**
 * Keeps the body of a json response as text (responseText), where the subclass takes it under no
 * content name of its own; a subclass fills its result from it in parseResponse or getResponseData.
 */
public abstract class ProtocolCallback<T> implements RequestCallback<T> {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    protected String responseText;

    @Override
    public ResponseTypeChecker.ResponseType getResponseType() {
        return ResponseTypeChecker.ResponseType.JSON;
    }

    @Override
    public void keepUnhandledContent(byte[] content) {
        responseText = content != null ? new String(content, UTF_8) : null;
    }
}
