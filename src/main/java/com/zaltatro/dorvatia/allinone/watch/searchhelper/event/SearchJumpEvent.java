package com.zaltatro.dorvatia.allinone.watch.searchhelper.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the search page to jump: index names the target, title carries its data (the room's
 * enter params as JSON for a game room).
 */
public class SearchJumpEvent implements BaseMarker {
    private int index;
    private String title;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
