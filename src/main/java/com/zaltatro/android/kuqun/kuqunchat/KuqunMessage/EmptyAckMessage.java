/*
 * An acknowledgement message type that adds no fields and inherits all behaviour.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

public class EmptyAckMessage extends KuqunBaseMsgContent {
    public EmptyAckMessage() {
    }

    public EmptyAckMessage(String msg) {
        super(msg);
    }
}
