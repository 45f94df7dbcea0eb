/*
 * Marker type with no fields or methods, only implementing BaseMarker.
 */
package com.zaltatro.dorvatia.modul.mobilelive.mobilegame.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class MobileGamePlaceholder implements BaseMarker {
}
