/*
 * Marker event carrying one string set at construction, with no null check.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LuckyGiftTextEvent implements BaseMarker {
    public String text;

    public LuckyGiftTextEvent(String text) {
        this.text = text;
    }
}
