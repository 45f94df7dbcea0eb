/*
 * Wraps a single UI message in a new one-element list, kept in a public field that callers may
 * replace.
 */
package com.zaltatro.android.kuqun.kuqunchat.event;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;

import java.util.ArrayList;
import java.util.List;

public class MessageListEvent {
    public List<KuqunMsgEntityForUI> messages;

    public MessageListEvent(KuqunMsgEntityForUI message) {
        messages = new ArrayList<>(1);
        messages.add(message);
    }
}
