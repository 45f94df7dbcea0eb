/*
 * Carries one visible flag, public and mutable, set by the constructor.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class VisibilityEvent implements BaseMarker
{
	public boolean visible;
	
	public VisibilityEvent(boolean visible)
	{
		this.visible = visible;
	}
}
