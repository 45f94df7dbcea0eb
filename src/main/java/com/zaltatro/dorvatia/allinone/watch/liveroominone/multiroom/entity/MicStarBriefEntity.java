/*
 * Light summary of a star on a mic slot. It is built either from server MicStarBaseInfo, with the
 * nickname looked up in the cached star details, or from values the caller already holds.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;

public class MicStarBriefEntity {
	public String nickName = "";
	public long kugouId;
	public long userId;
	public long roomId;
	public int micNo;

	public MicStarBriefEntity(MicStarBaseInfo item, boolean useCache) {
		this.kugouId = item.kugouId;
		this.nickName = MicStarDetailHelper.getNickName(useCache, item.kugouId);
		this.userId = item.userId;
		this.roomId = item.roomId;
		this.micNo = item.micNo;
	}

	/**
	 * roomId is not set here and stays 0.
	 */
	public MicStarBriefEntity(String cacheNick, int micNo, long kugouId, long userId) {
		this.nickName = cacheNick;
		this.micNo = micNo;
		this.kugouId = kugouId;
		this.userId = userId;
	}
}
