/*
 * Carries one boolean that cannot change: flag is private and final, and can only be read through
 * getFlag.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ValueFlagEvent implements BaseMarker
{
	public ValueFlagEvent(boolean flag)
	{
		this.flag = flag;
	}

	private final boolean flag;
	public boolean getFlag() {
		return flag;
	}

}
