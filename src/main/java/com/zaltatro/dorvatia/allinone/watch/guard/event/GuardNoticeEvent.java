package com.zaltatro.dorvatia.allinone.watch.guard.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A guard notice for the public chat: its text, its state (2 and 3 become chat lines) and its type.
 */
public class GuardNoticeEvent implements BaseMarker {

    public String text;
    public int states;
    public int type;
}
