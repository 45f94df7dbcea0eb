/*
 * Carries one integer index in a public field that the constructor sets.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IndexEvent implements BaseMarker {

    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
