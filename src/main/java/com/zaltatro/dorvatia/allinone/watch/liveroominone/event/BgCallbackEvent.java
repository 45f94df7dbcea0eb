/*
 * Wraps a tip entry in a public mutable field so it can be passed on as one object.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MoreTabTipsDelegate.TipEntity;

public class BgCallbackEvent implements BaseMarker {

    public TipEntity callback;

    public BgCallbackEvent(TipEntity callback) {
        this.callback = callback;
    }
}
