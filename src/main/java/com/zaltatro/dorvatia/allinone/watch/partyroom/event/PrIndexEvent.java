/*
 * Holds one public, mutable int value, which the constructor sets without any check.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrIndexEvent implements BaseMarker {
    public int value;

    public PrIndexEvent(int value) {
        this.value = value;
    }
}
