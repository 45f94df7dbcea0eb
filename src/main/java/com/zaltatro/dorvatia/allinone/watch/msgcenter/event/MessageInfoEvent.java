package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MessageInfoEvent implements BaseMarker {
    public long msgId;
    public String title;
    public String content;
    public int subType;
    public int extraType;

    /**
     * Stores all five values as given; title and content may be null.
     */
    public MessageInfoEvent(long msgId, String title, String content, int subType, int extraType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.subType = subType;
        this.extraType = extraType;
    }
}
