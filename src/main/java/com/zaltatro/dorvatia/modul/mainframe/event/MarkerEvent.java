/*
 * Event type with no fields; its class alone is the message.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MarkerEvent implements BaseMarker {
}
