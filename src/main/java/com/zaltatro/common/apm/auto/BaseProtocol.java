package com.zaltatro.common.apm.auto;

import com.zaltatro.common.network.protocol.RequestCallback;

import java.io.UnsupportedEncodingException;

/**
 * A reply parser that keeps the reply body as UTF-8 text in responseContent, for subclasses that
 * only fill their result from it.
 */
public abstract class BaseProtocol<T> implements RequestCallback<T> {

    // the reply body, null until a reply arrived
    protected String responseContent;

    @Override
    public void keepUnhandledContent(byte[] content) {
        if (content == null) {
            responseContent = null;
            return;
        }
        try {
            responseContent = new String(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            responseContent = new String(content);
        }
    }
}
