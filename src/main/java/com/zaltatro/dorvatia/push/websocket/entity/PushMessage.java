package com.zaltatro.dorvatia.push.websocket.entity;

/**
 * One message the long link delivered: its id and the message itself as JSON text.
 */
public class PushMessage {
    private final String messageId;
    private final String messageObject;

    public PushMessage(String messageId, String messageObject) {
        this.messageId = messageId;
        this.messageObject = messageObject;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The message as JSON text. */
    public String getMessageObject() {
        return messageObject;
    }

    @Override
    public String toString() {
        return "PushMessage{" + messageId + ", " + messageObject + "}";
    }
}
