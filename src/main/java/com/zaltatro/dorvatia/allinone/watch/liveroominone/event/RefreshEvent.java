package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The room's view is refreshed (rebuilt for its new state); no fields, the event type carries the
 * meaning.
 */
public class RefreshEvent implements BaseMarker {
}
