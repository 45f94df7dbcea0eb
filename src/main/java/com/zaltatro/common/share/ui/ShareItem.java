package com.zaltatro.common.share.ui;

/**
 * One channel of a share panel: its icon, its label and the channel type the share code switches
 * on.
 */
public class ShareItem {

    private final int iconId;
    private final String title;
    private final int type;

    public ShareItem(int iconId, String title, int type) {
        this.iconId = iconId;
        this.title = title;
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
