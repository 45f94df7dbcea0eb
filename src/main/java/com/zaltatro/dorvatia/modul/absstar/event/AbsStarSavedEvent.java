package com.zaltatro.dorvatia.modul.absstar.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted once the star's virtual look has been saved on the server.
 */
public class AbsStarSavedEvent implements BaseMarker {
}
