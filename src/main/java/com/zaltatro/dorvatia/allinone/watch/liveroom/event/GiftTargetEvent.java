/*
 * Describes a gift send with one primary target, a gift entry and a count, plus an optional list
 * of further targets.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

import java.util.Collections;
import java.util.List;

public class GiftTargetEvent implements BaseMarker
{
	public GiftTarget target;
	public GiftListInfo.GiftList gift;
	public int count;
	/**
	 * Shared immutable empty list, so the three-argument form never leaves targets null, but
	 * calling add on this default throws UnsupportedOperationException.
	 */
	public List<GiftTarget> targets = Collections.emptyList();

	public GiftTargetEvent(GiftTarget target, GiftListInfo.GiftList gift, int count)
	{
		this.target = target;
		this.gift = gift;
		this.count = count;
	}

	/**
	 * Stores the caller's list itself; passing null here replaces the empty default.
	 */
	public GiftTargetEvent(GiftTarget target, List<GiftTarget> targets, GiftListInfo.GiftList gift, int count)
	{
		this.target = target;
		this.targets = targets;
		this.gift = gift;
		this.count = count;
	}
}
