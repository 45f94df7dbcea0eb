/*
 * Holds one recommended-room exposure record: the page id, the room id and the source type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;

public class RecommendRoomExpoEntity implements BaseEntity {
	public String page_id = "";   //页面图标	首页传100、看点页传900、超级星推官	  300
	public String room_id = "";   //直播间id
	/**
	 * This default is replaced whenever the constructor runs, and every instance is created
	 * through it, so it never survives construction.
	 */
	public int sourceType = RecommendRoomExpoCache.SOURCE_TYPE_NONE;

	public RecommendRoomExpoEntity(String pageId,String roomId ,int sourceType) {
		this.page_id = pageId;
		this.room_id = roomId;
		this.sourceType = sourceType;
	}
}
