/*
 * Posted once the hot guide is marked shown; sourceHashCode lets the sender skip its own event.
 */
package com.zaltatro.dorvatia.modul.loveshow.common.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 热门按钮引导显示消息
 */
public class HotGuideShowEvent implements BaseMarker {

    public int sourceHashCode;

    public HotGuideShowEvent(int sourceHashCode) {
        this.sourceHashCode = sourceHashCode;
    }
}
