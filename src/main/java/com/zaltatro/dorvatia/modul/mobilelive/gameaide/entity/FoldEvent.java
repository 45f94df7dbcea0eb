package com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The game aide panel is folded (folded true) or unfolded by a tap on its fold bar.
 */
public class FoldEvent implements BaseMarker {

    private final boolean folded;

    public FoldEvent(boolean folded) {
        this.folded = folded;
    }

    public boolean isFolded() {
        return folded;
    }
}
