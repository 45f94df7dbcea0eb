/*
 * Pairs an enabled flag with a tip entry, both fixed at construction and read through getters,
 * since no setters exist.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate.TipEntity;

public class CallbackStateEvent implements BaseMarker {
    /**
     * The false initializer is always overwritten, because the only constructor assigns both
     * fields.
     */
    private boolean enabled = false;
    private TipEntity callback;

    public CallbackStateEvent(boolean enabled, TipEntity callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public TipEntity getCallback() {
        return this.callback;
    }
}
