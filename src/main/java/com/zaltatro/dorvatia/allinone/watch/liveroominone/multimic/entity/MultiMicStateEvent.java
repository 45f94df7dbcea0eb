package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the multi-mic state of the room changes, so compact views re-read the room mode. Carries no fields; receiving the event is itself the signal.
 */
public class MultiMicStateEvent implements BaseMarker {
}
