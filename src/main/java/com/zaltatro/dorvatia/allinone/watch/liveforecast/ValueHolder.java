/*
 * Mutable holder for a single int value, typed as a BaseMarker.
 */
package com.zaltatro.dorvatia.allinone.watch.liveforecast;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ValueHolder implements BaseMarker{
	public int value;
}
