package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted once the room's gift mall has loaded its gift list; receiving it is the signal that the
 * gift cache can be read.
 */
public class MallGiftLoadFinishEvent implements BaseMarker {
}
