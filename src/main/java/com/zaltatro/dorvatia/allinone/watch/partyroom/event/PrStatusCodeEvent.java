/*
 * Holds a public, mutable int code, and the field is declared after the constructor that sets it.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrStatusCodeEvent implements BaseMarker {

    public PrStatusCodeEvent(int code) {
        this.code = code;
    }

    public int code;
}
