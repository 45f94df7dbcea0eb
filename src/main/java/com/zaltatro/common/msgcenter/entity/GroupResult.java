package com.zaltatro.common.msgcenter.entity;

/**
 * Reply to sending a group message: the server status, its error code and text, and the stored
 * message (id, tag and time) when the send succeeded.
 */
public class GroupResult {

    // 1 when the server accepted the message
    public int status;
    // server error code, e.g. 2040 when the sender must log into the group chat first
    public int code;
    public String message;
    public MsgEntity entity;
    // a second message the server stored with the first, if any
    public MsgEntity extraEntity;

    public boolean isSuccess() {
        return status == 1;
    }
}
