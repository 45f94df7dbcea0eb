/*
 * Event type with no fields; only its class carries meaning to a receiver.
 */
package com.zaltatro.dorvatia.core.modul.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class PlaceholderEvent implements BaseMarker {
}
