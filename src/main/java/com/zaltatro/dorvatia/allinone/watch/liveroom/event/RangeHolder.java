/*
 * Holds an int min and max, outside BaseMarker, with no check on their order.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

public class RangeHolder {
	public RangeHolder(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public int min;
	public int max;
}
