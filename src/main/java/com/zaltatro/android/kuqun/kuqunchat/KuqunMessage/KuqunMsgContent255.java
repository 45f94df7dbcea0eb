package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

/**
 * Content of a chat message with msgtype 255. The type is in MsgTypeFilter.filterTypes, so the list
 * removes these messages before display and nothing reads fields beyond the msgtype that
 * KuqunBaseMsgContent parses.
 */
public class KuqunMsgContent255 extends KuqunBaseMsgContent {

    public KuqunMsgContent255(String message) {
        super(message);
    }
}
