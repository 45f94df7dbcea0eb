/*
 * Carries a list of integers by reference in a public field; it is null if null was passed in.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.List;

public class MuteListEvent implements BaseMarker {

    public List<Integer> muteList;

    public MuteListEvent(List<Integer> muteList) {
        this.muteList = muteList;
    }
}
