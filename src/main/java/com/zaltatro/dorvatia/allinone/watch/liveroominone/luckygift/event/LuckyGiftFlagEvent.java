/*
 * Marker event carrying one boolean set at construction, left public and mutable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LuckyGiftFlagEvent implements BaseMarker {
    public boolean flag;

    public LuckyGiftFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
