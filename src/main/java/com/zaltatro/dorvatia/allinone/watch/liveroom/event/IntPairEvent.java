/*
 * Holds two ints; the zero initialisers run before the constructor body, which then overwrites
 * both.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class IntPairEvent implements BaseMarker
{

	public IntPairEvent(int first, int second)
	{
		this.first = first;
		this.second = second;
	}

	public int first = 0;
	public int second = 0;

}
