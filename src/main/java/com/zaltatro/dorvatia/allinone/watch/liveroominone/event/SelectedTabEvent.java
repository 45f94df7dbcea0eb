/*
 * Carries one integer tab in a public field set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SelectedTabEvent implements BaseMarker {
    public int tab;

    public SelectedTabEvent(int tab) {
        this.tab = tab;
    }
}
