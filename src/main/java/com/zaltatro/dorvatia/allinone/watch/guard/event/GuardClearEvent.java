package com.zaltatro.dorvatia.allinone.watch.guard.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/** Removes the guard notices (states 2 and 3) from the public chat; receivers react to the type alone. */
public class GuardClearEvent implements BaseMarker {
}
