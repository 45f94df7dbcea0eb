/*
 * A notice message type with no fields of its own; parsing and serialisation are inherited.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

public class EmptyNoticeMessage extends KuqunBaseMsgContent {
    public EmptyNoticeMessage() {
    }

    public EmptyNoticeMessage(String msg) {
        super(msg);
    }
}
