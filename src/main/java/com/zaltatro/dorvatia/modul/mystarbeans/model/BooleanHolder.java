/*
 * Wraps a single mutable boolean in a BaseMarker object.
 */
package com.zaltatro.dorvatia.modul.mystarbeans.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BooleanHolder implements BaseMarker {
    public boolean flag;

    public BooleanHolder(boolean open) {
        flag = open;
    }
}
