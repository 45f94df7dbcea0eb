package com.zaltatro.dorvatia.allinone.base.fasocket.service.request;

/**
 * A request sent as the given text, whatever the protocol type.
 */
public class TextRequest implements SocketRequest {
    private final String text;

    public TextRequest(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public Object getPayload(int protocolType) {
        return text;
    }

    @Override
    public String toString() {
        return "TextRequest{" + text + "}";
    }
}
