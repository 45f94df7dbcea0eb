package com.zaltatro.dorvatia.allinone.watch.kickban.param;

import com.zaltatro.dorvatia.allinone.watch.kickban.adapter.SingleSelectAdapter;

/**
 * One reason to pick when kicking someone out of a room: its type goes into the kick request,
 * its text is what the list shows.
 */
public class KickReasonItem implements SingleSelectAdapter.SelectableItem {
    private final int type;
    private final String desc;
    private boolean selected;

    public KickReasonItem(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getText() {
        return desc;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "KickReasonItem{type=" + type + ", desc='" + desc + "', selected=" + selected + "}";
    }
}
