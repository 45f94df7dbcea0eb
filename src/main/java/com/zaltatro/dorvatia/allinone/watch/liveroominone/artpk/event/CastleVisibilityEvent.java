package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Shows the castle PK entry again. Carries no fields; receiving the event is itself the signal.
 */
public class CastleVisibilityEvent implements BaseMarker {
}
