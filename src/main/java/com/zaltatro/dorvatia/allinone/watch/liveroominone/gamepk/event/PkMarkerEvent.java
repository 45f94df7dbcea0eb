/*
 * Event object with no fields, so its type alone carries the meaning.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gamepk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * 没有数据
 */
public class PkMarkerEvent implements BaseMarker {
    public PkMarkerEvent() {
    }
}
