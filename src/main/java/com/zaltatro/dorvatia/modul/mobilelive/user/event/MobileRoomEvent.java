package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * Posted when the star's mobile live room changes state, so the enter-room panel refreshes.
 */
public class MobileRoomEvent implements BaseMarker {
}
