/*
 * Event carrying one public long timestamp, which is zero until assigned.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TimestampEvent implements BaseMarker {

    public long timestamp;
}
