/*
 * Marker class with no fields; its type alone is the signal.
 */
package com.zaltatro.dorvatia.allinone.common.user.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class UserRefreshEvent implements BaseMarker {
}
