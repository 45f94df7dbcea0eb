package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

/**
 * Sent with message 26 to open the more-tab dialog. needRefresh makes the dialog reset its data
 * before showing; source tells whether the dialog was opened from the room's side menu (joy menu).
 */
public class MoreTabShowEvent {
    public final boolean needRefresh;
    public final boolean source;

    public MoreTabShowEvent(boolean needRefresh) {
        this(needRefresh, false);
    }

    public MoreTabShowEvent(boolean needRefresh, boolean source) {
        this.needRefresh = needRefresh;
        this.source = source;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    public boolean getSource() {
        return source;
    }
}
