package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the bottom menu list has been replaced (BottomMenuManager), so open menus rebuild from it. Carries no fields; receiving the event is itself the signal.
 */
public class BottomMenuChangeEvent implements BaseMarker {
}
