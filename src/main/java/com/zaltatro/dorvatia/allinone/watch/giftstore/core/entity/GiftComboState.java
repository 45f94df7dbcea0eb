/*
 * Mutable holder for one gift cell's layout values, display flags and gift-kind flags. The
 * constructor takes only the layout values and the order, and the remaining fields are set
 * afterwards through the public fields.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

public class GiftComboState {
    public int width;
    public int height;
    public int row;
    public int column;
    public boolean visible;
    public int spacing;
    public int padding;
    public int margin;
    public boolean bold;
    public String label;
    public boolean enabled;
    public boolean locked;
    public int count;
    public int order;
    public boolean highlighted;
    public boolean selected;
    public boolean expanded;
    public boolean isCarUpgradeGift;
    public boolean isChanceGift;
    public boolean isGameGift;
    public boolean isFirstRechargePag;
    public boolean isRecentGift;
    public String nftId;

    /**
     * Fields not taken here, such as label, count, the is... flags and nftId, start as null, false
     * or 0 until a caller assigns them.
     */
    public GiftComboState(int width, int height, int row, int column, boolean visible, int spacing, int padding, int margin, int order) {
        this.width = width;
        this.height = height;
        this.row = row;
        this.column = column;
        this.visible = visible;
        this.spacing = spacing;
        this.padding = padding;
        this.margin = margin;
        this.order = order;
    }
}
