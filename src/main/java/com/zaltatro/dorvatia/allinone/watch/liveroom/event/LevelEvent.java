/*
 * Carries a private int level, set only by the constructor and exposed read-only through getLevel.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class LevelEvent implements BaseMarker
{

	public LevelEvent(int level)
	{
		this.level = level;
	}

	public int getLevel()
	{
		return level;
	}

	private int level;
}
