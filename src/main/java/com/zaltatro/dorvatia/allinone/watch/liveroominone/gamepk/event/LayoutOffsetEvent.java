/*
 * Carries the web game layer's visibility and its pixel offset from the player, with an animation
 * flag. WoodenFishPkController posts it with the current offset, or as hidden with offset 0.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LayoutOffsetEvent implements BaseMarker {
    /**
     * 主播发布了游戏或者游戏关闭了
     */
    public boolean visible;
    /**
     * H5页面相对播放器的偏移量
     */
    public int offset = 0;
    /**
     * 是否需要动画过程
     */
    public boolean animated = true;

    /**
     * Leaves animated at its default of true.
     */
    public LayoutOffsetEvent(boolean visible, int offset) {
        this.visible = visible;
        this.offset = offset;
    }

    public LayoutOffsetEvent(boolean visible, int offset, boolean animated) {
        this.visible = visible;
        this.offset = offset;
        this.animated = animated;
    }
}
