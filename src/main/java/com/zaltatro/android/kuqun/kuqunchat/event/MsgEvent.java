/*
 * Wraps one UI message entity, set by the constructor and returned by getMessage.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

public class MsgEvent {
    private KuqunMsgEntityForUI message;

    public MsgEvent(KuqunMsgEntityForUI msg) {
        message = msg;
    }

    public KuqunMsgEntityForUI getMessage() {
        return message;
    }
}
