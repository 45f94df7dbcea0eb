package com.zaltatro.android.kuqun.socket.socket.proto;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;

/**
 * A message of the room socket handed to the kuqun handlers: its command, the json text
 * (content) or the decoded packet (payload), and the room and sender it came with.
 */
public class SocketMessage implements CodeProvider {

    public int cmd;
    public String content;
    public Object payload;
    public int roomId;
    public long senderId;
    public SocketResponse response;

    public SocketMessage() {
    }

    public SocketMessage(int cmd, String content) {
        this.cmd = cmd;
        this.content = content;
    }

    /** The command, by which the room queue counts and drops messages. */
    @Override
    public int getCode() {
        return cmd;
    }

    @Override
    public String toString() {
        return "SocketMessage{cmd=" + cmd + ", roomId=" + roomId + ", senderId=" + senderId
                + ", content=" + content + ", payload=" + payload + "}";
    }
}
