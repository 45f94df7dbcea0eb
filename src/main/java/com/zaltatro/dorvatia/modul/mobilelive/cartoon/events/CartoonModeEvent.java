/*
 * Event that carries an int mode plus two flags, cancelable and silent. Both flags default to
 * false unless a longer constructor sets them.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.events;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CartoonModeEvent implements BaseMarker {
    public boolean cancelable;
    public int mode;
    public boolean silent;

    public CartoonModeEvent(int mode) {
        this.mode = mode;
    }

    public CartoonModeEvent(int mode, boolean cancelable) {
        this.mode = mode;
        this.cancelable = cancelable;
    }

    public CartoonModeEvent(int mode, boolean cancelable, boolean silent) {
        this.mode = mode;
        this.cancelable = cancelable;
        this.silent = silent;
    }
}
