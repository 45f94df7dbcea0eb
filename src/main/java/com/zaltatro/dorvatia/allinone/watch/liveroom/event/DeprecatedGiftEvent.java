/*
 * Deprecated holder for a gift target, a gift list entry and a count, all public and mutable.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;

@Deprecated
public class DeprecatedGiftEvent implements BaseMarker
{
	public GiftTarget target;
	public GiftListInfo.GiftList gift;
	public int count;

	/**
	 * Matches the three-argument GiftTargetEvent constructor field for field, but has no targets
	 * list.
	 */
	public DeprecatedGiftEvent(GiftTarget target, GiftListInfo.GiftList gift, int count)
	{
		this.target = target;
		this.gift = gift;
		this.count = count;
	}
}
