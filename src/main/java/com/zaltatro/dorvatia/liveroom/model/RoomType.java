/*
 * Holds a single mutable int room type as a BaseMarker object.
 */
package com.zaltatro.dorvatia.liveroom.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class RoomType implements BaseMarker {
    public int type;

    public RoomType(int type) {
        this.type = type;
    }
}
