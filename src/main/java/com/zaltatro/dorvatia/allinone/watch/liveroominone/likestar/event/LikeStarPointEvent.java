/*
 * Message for LikeStarDelegate: left at the default it plays a star at pointX/pointY, while
 * constructed with false it only marks the like state off.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LikeStarPointEvent implements BaseMarker {
    /**
     * X坐标点
     */
    public float pointX;
    /**
     * Y坐标点
     */
    public float pointY;
    /**
     * 展示动画，默认true；否则修改状态
     */
    public boolean showAnimation = true;

    public LikeStarPointEvent() {

    }

    public LikeStarPointEvent(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
