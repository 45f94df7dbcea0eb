package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a JingChu PK starts or ends; isPkBegin is true at its start.
 */
public class JingChuPkSwitchEvent implements BaseMarker {
    public final boolean isPkBegin;

    public JingChuPkSwitchEvent(boolean isPkBegin) {
        this.isPkBegin = isPkBegin;
    }
}
