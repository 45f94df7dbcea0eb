package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the room to lead the viewer to the connect-mic entrance. Carries no fields; receiving the
 * event is itself the signal.
 */
public class ConnectMicLeadEvent implements BaseMarker {
}
