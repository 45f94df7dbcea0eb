/*
 * Wraps one TipsItem reference in a public field set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TipsEvent implements BaseMarker {

    public TipsItem tip;

    public TipsEvent(TipsItem tip) {
        this.tip = tip;
    }
}
