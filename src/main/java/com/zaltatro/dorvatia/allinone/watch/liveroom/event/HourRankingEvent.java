/*
 * Wraps a HourRankingInfo in a public mutable field; the constructor stores the reference it is
 * given, even null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.HourRankingInfo;

public class HourRankingEvent implements BaseMarker
{

	public HourRankingEvent(HourRankingInfo ranking)
	{
		this.ranking = ranking;
	}
	public HourRankingInfo ranking;
}
