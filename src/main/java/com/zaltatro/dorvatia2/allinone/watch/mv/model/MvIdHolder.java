/*
 * Wraps one MV id, fixed at construction and read only through getMvId.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MvIdHolder implements BaseMarker {
    private long mvId;

    public MvIdHolder(long mvId) {
        this.mvId = mvId;
    }

    public long getMvId() {
        return mvId;
    }
}
