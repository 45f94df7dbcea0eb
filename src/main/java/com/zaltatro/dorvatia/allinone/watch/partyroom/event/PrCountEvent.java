/*
 * Holds one public, mutable int count, which the constructor sets without any range check.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PrCountEvent implements BaseMarker {
    public int count;

    public PrCountEvent(int count) {
        this.count = count;
    }
}
