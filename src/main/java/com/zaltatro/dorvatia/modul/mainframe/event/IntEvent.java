/*
 * Event carrying one public integer, which is zero until assigned.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IntEvent implements BaseMarker {
    public int value;
}
