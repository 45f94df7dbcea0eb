package com.zaltatro.dorvatia.allinone.common.video;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * One captured camera frame in YUV 4:2:0 (the Y plane, then the two chroma planes), posted to
 * the live delegates that turn a frame into a picture.
 */
public class YuvFrame implements BaseMarker {
    public final byte[] data;

    public YuvFrame(byte[] data) {
        this.data = data;
    }
}
