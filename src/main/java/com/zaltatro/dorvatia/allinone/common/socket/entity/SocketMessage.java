package com.zaltatro.dorvatia.allinone.common.socket.entity;

/**
 * One message of the room socket as handed to the listeners: its cmd, the raw JSON text of a JSON
 * message (content; null for a protobuf message), the decoded object of a protobuf message
 * (payload), the room and sender ids and the response it came from.
 */
public class SocketMessage {
    public int cmd;
    /** The message's JSON text; data, body and json are the same text under the names readers use. */
    public String content;
    public String data;
    public String body;
    public String json;
    /** The decoded body of a protobuf message. */
    public Object payload;
    public int roomId;
    public int roomType;
    public long senderId;
    /** Seconds, as set by the creator. */
    public long time;
    /** The response object the message was built from, if any. */
    public Object response;

    /** The protobuf side of the message; its body is the decoded payload. */
    public final Proto proto = new Proto();

    /** The protobuf view of a message: getBody gives the decoded payload, null for a JSON message. */
    public class Proto {
        public Object getBody() {
            return payload;
        }
    }

    public SocketMessage() {
    }

    public SocketMessage(int cmd, String content) {
        this.cmd = cmd;
        setContent(content);
    }

    /** Sets the JSON text under all the names readers use. */
    public void setContent(String content) {
        this.content = content;
        this.data = content;
        this.body = content;
        this.json = content;
    }

    /** The message's body: the decoded payload when there is one, otherwise the JSON text. */
    public Object getContent() {
        return payload != null ? payload : content;
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "SocketMessage{cmd=" + cmd + ", roomId=" + roomId + ", content=" + content + ", payload=" + payload + "}";
    }
}
