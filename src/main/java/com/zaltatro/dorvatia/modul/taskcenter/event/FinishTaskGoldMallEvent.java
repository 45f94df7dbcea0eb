package com.zaltatro.dorvatia.modul.taskcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * A task of the gold mall was finished; relayed between the main and the web process so the mall
 * page reloads.
 */
public class FinishTaskGoldMallEvent implements BaseMarker {
}
