package com.zaltatro.dorvatia.modul.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The viewer chose another sex filter (SexFilterHelper) for the video square.
 */
public class SexFilterChangedEvent implements BaseMarker {

    public final int sex;

    public SexFilterChangedEvent(int sex) {
        this.sex = sex;
    }
}
