/*
 * Pairs an integer count with a visible flag, both public and set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VisibilityEvent2 implements BaseMarker {

    public int count;
    public boolean visible;

    public VisibilityEvent2(int count, boolean visible) {
        this.count = count;
        this.visible = visible;
    }
}
