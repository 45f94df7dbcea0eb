package com.zaltatro.allinone.watch.dynamic.event;

import android.graphics.PointF;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A double tap on a dynamics page at point (screen coordinates); the full-screen list shows the
 * like effect there.
 */
public class TouchPointEvent implements BaseMarker {
    public final PointF point;

    public TouchPointEvent(PointF point) {
        this.point = point;
    }
}
