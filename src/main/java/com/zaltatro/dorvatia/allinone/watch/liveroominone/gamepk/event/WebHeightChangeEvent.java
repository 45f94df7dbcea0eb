/*
 * Carries a reported pixel height; WoodenFishPkController drops values of zero or less and
 * repeated offsets.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class WebHeightChangeEvent implements BaseMarker {
    public int height;

    public WebHeightChangeEvent(int height) {
        this.height = height;
    }
}
