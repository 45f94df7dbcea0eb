package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MessageInfoEvent implements BaseMarker {
    public long id;
    public String text;
    public String extraText;
    public int type;
    public int extraType;

    /**
     * Stores all five values as given; text and extraText may be null.
     */
    public MessageInfoEvent(long id, String text, String extraText, int type, int extraType) {
        this.id = id;
        this.text = text;
        this.extraText = extraText;
        this.type = type;
        this.extraType = extraType;
    }
}
