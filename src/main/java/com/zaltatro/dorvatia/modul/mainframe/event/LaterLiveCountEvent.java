/*
 * Event reporting an enabled state, a count and a forced flag. A detail entity can optionally be
 * attached later through setDetail.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.core.modul.livehall.entity.LaterLiveCountEntity;

public class LaterLiveCountEvent implements BaseMarker {
    private int count;
    /**
     * Null until setDetail is called; neither constructor sets it.
     */
    private LaterLiveCountEntity.Detail detail;
    private boolean enabled;
    private boolean forced;

    /**
     * With this form, count stays 0 and forced stays false.
     */
    public LaterLiveCountEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public LaterLiveCountEvent(boolean enabled, int count, boolean forced) {
        this.enabled = enabled;
        this.count = count;
        this.forced = forced;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getCount() {
        return this.count;
    }

    public LaterLiveCountEntity.Detail getDetail() {
        return this.detail;
    }

    public void setDetail(LaterLiveCountEntity.Detail detail) {
        this.detail = detail;
    }
}
