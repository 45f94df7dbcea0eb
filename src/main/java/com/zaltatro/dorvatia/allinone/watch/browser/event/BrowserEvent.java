package com.zaltatro.dorvatia.allinone.watch.browser.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A request to the room's web layer: either a named page to open (the chat's game box posts
 * "digGame"), or notice that a page of the room is about to be shown (opening = true).
 */
public class BrowserEvent implements BaseMarker {

    public String page;
    public boolean opening;

    public BrowserEvent(String page) {
        this.page = page;
    }

    public BrowserEvent(boolean opening) {
        this.opening = opening;
    }
}
