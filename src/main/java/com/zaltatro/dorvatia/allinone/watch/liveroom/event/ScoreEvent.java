/*
 * Carries a private int score, set by the constructor and readable only through getScore, as there
 * is no setter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

public class ScoreEvent implements BaseMarker
{

	public ScoreEvent(int score)
	{
		this.score = score;
	}

	public int getScore()
	{
		return score;
	}

	private int score;
}
