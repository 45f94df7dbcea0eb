/*
 * No state; the object's type alone is the signal.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class StartEvent implements BaseMarker {
}
