/*
 * Holds one shown recommended room, with its page id, room id and source type, as passed to
 * ExpoRecommendRoomManager.addExpoRecommendRoom.
 */
package com.zaltatro.android.kuqun.roomexpo;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 推荐房间曝光的数据结构
 */
public class YSRecommendRoomExpoEntity implements BaseEntity {
    public String page_id = "";//推荐页ID
    public String room_id = "";//房间ID
    public int sourceType = ExpoRecommendRoomManager.TYPE_NONE;

    /**
     * Stores the values as given, null included; the manager drops entities whose page or room id
     * is null or empty.
     */
    public YSRecommendRoomExpoEntity(String page_id, String room_id, int sourceType) {
        this.page_id = page_id;
        this.room_id = room_id;
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "YSRecommendRoomExpoEntity{" +
                "page_id='" + page_id + '\'' +
                ", room_id='" + room_id + '\'' +
                ", sourceType=" + sourceType +
                '}';
    }
}
