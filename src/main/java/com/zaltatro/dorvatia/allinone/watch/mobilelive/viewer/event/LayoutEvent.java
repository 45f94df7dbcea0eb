/*
 * Carries a rectangle as left, top, right and bottom ints, plus animation and immediacy flags and
 * two display-mode flags.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LayoutEvent implements BaseMarker {
    public boolean animate;
    public int bottom;
    public int left;
    public int right;
    public int top;
    public boolean immediate = false;
    /** Read by the offline room; no poster sets them here, so they stay false until one does. */
    public boolean isFullScreen;
    public boolean isOfflineShortVideo;

    /**
     * The four-argument form leaves animate and immediate false, so the receiver gets a
     * non-animated, non-immediate layout.
     */
    public LayoutEvent(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The full form also sets animate and immediate; the coordinates are stored as given, with no
     * ordering between left and right or top and bottom.
     */
    public LayoutEvent(int left, int top, int right, int bottom, boolean animate, boolean immediate) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.animate = animate;
        this.immediate = immediate;
    }
}
