/*
 * Carries one integer index in a public field set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PageIndexEvent implements BaseMarker {
    public int index;

    public PageIndexEvent(int index) {
        this.index = index;
    }
}
