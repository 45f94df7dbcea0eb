package com.zaltatro.dorvatia.modul.information.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the music works of the signed-in user need a new load; the shown music tab answers
 * it by loading its list again.
 */
public class MusicRefreshEvent implements BaseMarker {
}
