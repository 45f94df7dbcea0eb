package com.zaltatro.dorvatia.modul.mine.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * An event for the "mine" page, which it receives on the main thread.
 */
public class MineEvent implements BaseMarker {
}
