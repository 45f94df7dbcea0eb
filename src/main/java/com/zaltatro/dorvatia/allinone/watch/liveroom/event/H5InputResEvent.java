package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The text a user entered for a web game's input.
 */
public class H5InputResEvent implements BaseMarker {
    public int cmd;
    public String input;
    public int wordCount;
    public int msgType;
    /** The web callback the answer goes to. */
    public String callBack;
}
