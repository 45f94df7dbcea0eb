package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Asks the star's song player to pause the playing song or resume the paused one.
 */
public class TogglePlayEvent implements BaseMarker {
}
