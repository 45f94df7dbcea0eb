/*
 * Carries a width and a height as public integers; neither is checked for being positive.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SizeEvent implements BaseMarker {

    public int width;
    public int height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
