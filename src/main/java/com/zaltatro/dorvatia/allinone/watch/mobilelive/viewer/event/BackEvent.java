/*
 * Marker type with no fields; its class alone carries the meaning.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BackEvent implements BaseMarker {
}
