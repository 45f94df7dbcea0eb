/*
 * Carries width and height ints; the constructor takes width first, then height.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SizeEvent implements BaseMarker {
    public int height;
    public int width;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
