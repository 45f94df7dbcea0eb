package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room's connect-mic entrance to start connecting the viewer's mic (or, in a party room,
 * to toggle the mic seat).
 */
public class StartConnectMicEvent implements BaseMarker {
}
