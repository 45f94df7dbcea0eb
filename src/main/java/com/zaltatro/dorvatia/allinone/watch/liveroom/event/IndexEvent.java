/*
 * Carries one int index, set by the constructor and public for direct access.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IndexEvent implements BaseMarker
{

	public IndexEvent(int index)
	{
		this.index = index;
	}
	
	public int index;
}
