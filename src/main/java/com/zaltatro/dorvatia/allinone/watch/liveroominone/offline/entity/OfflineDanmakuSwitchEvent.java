package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Turns the offline room's danmaku on (enabled) or off.
 */
public class OfflineDanmakuSwitchEvent implements BaseMarker {
    public final boolean enabled;

    public OfflineDanmakuSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
