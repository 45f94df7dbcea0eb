package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks for the PK info again when a PK start may have been missed. Carries no fields; receiving the event is itself the signal.
 */
public class PkStartCompensateEvent implements BaseMarker {
}
