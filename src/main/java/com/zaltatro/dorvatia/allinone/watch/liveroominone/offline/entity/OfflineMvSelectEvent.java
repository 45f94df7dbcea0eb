package com.zaltatro.dorvatia.allinone.watch.liveroominone.offline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user picked an MV of the offline room's play list; the room plays it next.
 */
public class OfflineMvSelectEvent implements BaseMarker {
    public final long mvId;

    public OfflineMvSelectEvent(long mvId) {
        this.mvId = mvId;
    }
}
