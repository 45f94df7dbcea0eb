package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A web game asks for the text input, with its hint, first text and length limit.
 */
public class H5InputEvent implements BaseMarker {
    public int cmd;
    public String placeholder;
    public String input;
    public int maxCount;
    public int msgType;
    /** The web callback the answer goes to. */
    public String callback;
}
