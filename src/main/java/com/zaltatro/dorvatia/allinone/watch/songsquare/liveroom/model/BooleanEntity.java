/*
 * Wraps a single boolean flag, false unless the constructor sets it, as a BaseMarker type.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.liveroom.model;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class BooleanEntity implements BaseMarker {
	public boolean flag = false;

	public BooleanEntity(boolean flag) {
		this.flag = flag;
	}
}
