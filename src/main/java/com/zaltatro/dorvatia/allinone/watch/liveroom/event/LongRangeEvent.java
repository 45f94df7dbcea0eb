/*
 * Holds a start and an end long, stored as given without checking that start is at most end.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LongRangeEvent implements BaseMarker {
	public LongRangeEvent(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long start;
	public long end;
}
