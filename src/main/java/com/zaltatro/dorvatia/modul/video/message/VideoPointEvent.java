/*
 * Marker event carrying a screen point and a text string, both public fields set by the
 * constructor.
 */
package com.zaltatro.dorvatia.modul.video.message;

import android.graphics.PointF;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VideoPointEvent implements BaseMarker {
    public PointF point;
    public String text = "";

    public VideoPointEvent(PointF pointF, String s) {
        this.point = pointF;
        this.text = s;
    }
}
