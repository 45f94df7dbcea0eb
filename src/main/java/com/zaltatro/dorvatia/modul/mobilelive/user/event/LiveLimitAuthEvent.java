package com.zaltatro.dorvatia.modul.mobilelive.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

/**
 * The user, limited from starting a live, has begun verifying their identity to lift the limit.
 */
public class LiveLimitAuthEvent implements BaseMarker {
}
