/*
 * Carries a single integer level in a public, mutable field that the constructor sets.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class AnchorLevelEvent implements BaseMarker {
    public int level;

    public AnchorLevelEvent(int level) {
        this.level = level;
    }
}
