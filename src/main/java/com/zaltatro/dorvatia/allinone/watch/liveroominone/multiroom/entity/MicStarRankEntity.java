/*
 * Per-star row for the ranking widget, copied from MicStarBaseInfo with the nickname taken from
 * the cached star details (an empty string when the star is not cached). TalentRankController
 * later raises tickets in place.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;

/*
 * 打榜组件需要的数据实体
 */

public class MicStarRankEntity {
	public String nickName = "";
	public long tickets = 0; // 票数，socket更新
	public long kugouId;
	public long userId;
	public int micNo; // 麦序

	public MicStarRankEntity(MicStarBaseInfo item, boolean useCache) {
		this.kugouId = item.kugouId;
		this.nickName = MicStarDetailHelper.getNickName(useCache, item.kugouId);
		this.userId = item.userId;
		this.micNo = item.micNo;
		this.tickets = item.tickets;
	}
}
