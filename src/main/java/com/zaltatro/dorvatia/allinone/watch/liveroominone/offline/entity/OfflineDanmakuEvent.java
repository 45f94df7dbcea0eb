package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A danmaku text for the offline room; the room's danmaku delegate shows it while offline-room
 * danmaku is on.
 */
public class OfflineDanmakuEvent implements BaseMarker {
    public final String text;

    public OfflineDanmakuEvent(String text) {
        this.text = text;
    }
}
