package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A private message was sent: to whom, its text, and its message type (count; 1 text, 2 image,
 * 4 voice, ...).
 */
public class ReceiverEvent implements BaseMarker {

    private final long receiverKugouId;
    private String message;
    private int count;

    public ReceiverEvent(long receiverKugouId) {
        this.receiverKugouId = receiverKugouId;
    }

    public long getReceiverKugouId() {
        return receiverKugouId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
