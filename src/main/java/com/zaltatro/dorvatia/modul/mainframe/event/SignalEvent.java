/*
 * Empty event type; receiving it is the whole signal.
 */
package com.zaltatro.dorvatia.modul.mainframe.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class SignalEvent implements BaseMarker {
}
