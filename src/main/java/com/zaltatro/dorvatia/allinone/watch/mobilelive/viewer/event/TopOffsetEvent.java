/*
 * Holds no value at all, so only its type reaches receivers.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class TopOffsetEvent implements BaseMarker {
}
