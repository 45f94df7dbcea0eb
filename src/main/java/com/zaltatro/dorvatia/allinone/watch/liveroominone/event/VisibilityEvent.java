/*
 * Carries a final boolean named visible, fixed at construction so no receiver can change it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VisibilityEvent implements BaseMarker {
    public final boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
