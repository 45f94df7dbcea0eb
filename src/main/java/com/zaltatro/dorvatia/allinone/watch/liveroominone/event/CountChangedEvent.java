/*
 * Carries one integer count in a public field that receivers may change.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class CountChangedEvent implements BaseMarker {
    public int count;

    public CountChangedEvent(int count) {
        this.count = count;
    }
}
