package com.zaltatro.dorvatia.allinone.common.socket.entity.protocol.response;

/**
 * The parsed answer of the room socket to a command: its status (1 for success), error number and
 * the JSON of its msg object (null when it had none). The room activity reads it from a message's
 * response when the message carries no JSON body.
 */
public class SocketResponse {
    public int status;
    public int errorNo;
    public String msgJson;
}
