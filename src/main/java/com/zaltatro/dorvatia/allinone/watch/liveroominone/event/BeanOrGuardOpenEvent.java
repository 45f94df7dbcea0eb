package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when a bean or guard is opened; carries no fields, receiving the event is itself the signal.
 */
public class BeanOrGuardOpenEvent implements BaseMarker {
}
