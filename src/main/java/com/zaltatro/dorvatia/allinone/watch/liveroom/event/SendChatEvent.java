/*
 * Holds the sender's name and rich level, an optional receiver and the text, all in public mutable
 * fields; the six-argument constructor stores each value as given, without checks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A chat line to send, optionally addressed (@) to a user.
 */
public class SendChatEvent implements BaseMarker {
    public String nickName;
    public int richLevel;
    public String receiverId;
    public String receiverName;
    public int receiverRichLevel;
    public String content;

    public SendChatEvent(String nickName, int richLevel, String receiverId, String receiverName, int receiverRichLevel, String content) {
        this.nickName = nickName;
        this.richLevel = richLevel;
        this.receiverId = receiverId;
        this.receiverName = receiverName;
        this.receiverRichLevel = receiverRichLevel;
        this.content = content;
    }

    /**
     * A line to everyone, addressed to nobody.
     */
    public SendChatEvent(String nickName, int richLevel, String content) {
        // Here unaddressed means receiverId and receiverName are empty strings rather than null,
        // with a receiver level of 0.
        this(nickName, richLevel, "", "", 0, content);
    }
}
