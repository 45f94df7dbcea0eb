/*
 * Holds one seat's id and rectangle as public fields, which can be read directly or through the
 * getters. The no-argument constructor leaves every value at 0, and the other one sets all five.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Place of one seat in the mic layout, in units of a 720 wide layout.
 */
public class PartyMicLayoutVO implements BaseEntity {
    public int layoutId;
    public int x;
    public int y;
    public int width;
    public int height;

    public PartyMicLayoutVO() {
    }

    /**
     * Arguments go in the order id, x, y, width, height, and they are stored without any check, so
     * zero or negative sizes are kept as given.
     */
    public PartyMicLayoutVO(int layoutId, int x, int y, int width, int height) {
        this.layoutId = layoutId;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
