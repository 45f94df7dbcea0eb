package com.zaltatro.dorvatia.modul.absstar.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the virtual-look editor closes.
 */
public class AbsStarFinishEvent implements BaseMarker {
}
