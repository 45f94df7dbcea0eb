package com.zaltatro.dorvatia.modul.mine.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the "mine" page to refresh. refreshAll is true for a general refresh, false when only the
 * stored account counts changed (posted after an account switch check).
 */
public class MineRefreshEvent implements BaseMarker {

    public final boolean refreshAll;

    public MineRefreshEvent() {
        this(true);
    }

    public MineRefreshEvent(boolean refreshAll) {
        this.refreshAll = refreshAll;
    }
}
