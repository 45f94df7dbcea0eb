package com.zaltatro.dorvatia.allinone.common.danmaku.model;

/**
 * A touch on a danmaku item: the item and the touch point in view coordinates.
 */
public class DanmakuEvent {

    private final DanmakuItem item;
    private final float x;
    private final float y;

    public DanmakuEvent(DanmakuItem item, float x, float y) {
        this.item = item;
        this.x = x;
        this.y = y;
    }

    public DanmakuItem getItem() {
        return item;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
