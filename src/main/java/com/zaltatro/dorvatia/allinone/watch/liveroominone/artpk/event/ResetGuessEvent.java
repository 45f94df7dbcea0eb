package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the PK blood bar is reset, so the PK guess is reset too. Carries no fields; receiving the event is itself the signal.
 */
public class ResetGuessEvent implements BaseMarker {
}
