/*
 * Describes an anchor or live room returned by search, combining room state, layout, verification
 * and party-room data. Small flag checks such as isLiving, isYSRoom, isPartyRoom and hasLimit are
 * combined by canPlayLiveStream. equals and hashCode key the object on roomId alone.
 * translateFromTransformBean turns a mixed list of wrapped results into live room list items and
 * keeps only StarEntity data that has a usable room id.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.widget.TransformBean;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomFilterHelper;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.VerifyInfo;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 入驻用户
 */
public class StarEntity implements BaseEntity {

    /**
     * Card style codes for uiType. Source retention means the annotation exists only at compile
     * time, and the default uiType of 0 matches none of these codes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UIType {
        int FullMatch = 1;  //搜索账号精准命中
        int LeftItem = 2;
        int RightItem = 3;
        int BigCard = 4;
        int MidItem = 5;
    }


    // 直播流类型
    public int streamType;
    public int starLevel; //主播等级
    public long userId;
    public int roomId;
    public long kugouId;
    public String nickname;    // 主播名
    public int isFollow;
    public int fansCount;
    public long lastLiveTime;
    public String repreSong;
    public String logo;

    public int liveStatus;
    public int liveMode;
    public int roomType;     //1 频道房间，2 语音房间

    public int richLevel;
    public int roomLayout;

    public LiveTitleEntity labelV2;//标签
    public int signType = -1; //认证类型
    public VerifyInfo verifyInfo; // 通过此字段判断是不是官方歌手
    public String coverImage = ""; // 直播间封面图
    public String roomLabel;/*房间标签*/
    public String topicContent; /*话题描述*/
    public MPSquareGameRoom gameRoomInfo;

    public int uiType = 0;                                        /*卡片样式，取值见 UIType*/
    public int reviewRoomType; /*直播回放类型*/
    public String roomSlogan;

    public int isPk;//1-pk中/0-休息中
    public String pkId;

    public StarEntity() {
    }

    public CallbackStarListEntity.CallbackStarSingleEntityWrap mCallbackStarEntity;

    public DynamicsDetailEntity _dynamicsEntity;
    private int fullMatch;//搜索账号精准命中判断字段 1 相等

    private int roomLimit; /* 无法围观*/
    private int isVoiceLive; //0否 1是
    private long voiceLiveMasterId;     /* 语音直播间的主持人*/

    /**
     * Null by default, so isPartyRoom stays false unless data supplies a party room whose status
     * is true.
     */
    public PartyRoomEntity partyRoom = null;/*该直播间属于房间房的情况*/

    /**
     * Starts as a non-null entity whose status is false, so isVideoPartyRoom stays false until
     * status is set true.
     */
    public PartyRoomEntity videoPartyRoom = new PartyRoomEntity();/* 星演房 字段*/

    /* 是否为竖向房间样式*/
    public boolean isVerticalLayout() {
        return roomLayout == ROOM_LAYOUT_VERTICAL;
    }

    /**
     * A zero voiceLiveMasterId falls back to kugouId. With 0 and a kugouId of 123 the result is
     * 123, while a stored 456 is returned as is.
     */
    public long getVoiceLiveMasterId() {
        return voiceLiveMasterId == 0 ? kugouId : voiceLiveMasterId;
    }

    /**
     * 是否是官方歌手
     *
     * @return true:是，false:不是
     */
    public boolean isOfficialSinger() {
        if (verifyInfo == null) {
            return false;
        } else {
            return verifyInfo.kugou_v_status == 1 || verifyInfo.tme_v_status == 1;
        }
    }

    public boolean isYSRoom() {
        return isVoiceLive == 1;
    }

    public boolean isVoiceRoom() {
        return roomType == 2;
    }

    public boolean isChannelRoom() {
        return roomType == 1;
    }

    /* 是否能围观该直播间*/
    public boolean canPlayLiveStream() {
        return !hasLimit() && !isYSRoom() && !isPartyRoom() && isLiving() && !isChannelRoom();
    }


    public boolean isLiving() {
        return liveStatus == STATUS_IS_LIVING;
    }

    /**
     * 是否是普通未开播间
     * <p>
     * true:未开播，并且不支持直播回放  false ：直播间，或者是支持直播回放房间
     */
    public boolean isCommonOfflineRoom() {
        boolean ret = !isLiving() && reviewRoomType == 0;
        return ret;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    /**
     * Needs both the server flag equal to 1 and the general search switch in FAConstant; if either
     * is off, the result is false.
     */
    public boolean isFullMatch() {
        return fullMatch == 1 && FAConstant.isSearchGeneralEnabled();
    }

    public void setFullMatch(int fullMatch) {
        this.fullMatch = fullMatch;
    }

    public boolean isFollow() {
        return isFollow == 1;
    }

    public boolean hasLimit() {
        return roomLimit == 1;
    }

    /* 是否是房间房*/
    public boolean isPartyRoom() {
        return partyRoom != null && partyRoom.status;
    }

    /* 星演房*/
    public boolean isVideoPartyRoom() {
        return videoPartyRoom != null && videoPartyRoom.status;
    }

    /* 是否是房间房的副房间房*/
    public boolean isPartyRoomStar() {
        return isPartyRoom() && partyRoom.roomId != roomId;
    }

    public static class PartyRoomEntity implements BaseEntity {
        public boolean status;
        public int roomId;
        public long partyTime;
    }

    /**
     * Only roomId decides equality; fields such as nickname or liveStatus are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        try {
            if (obj == null || !(obj instanceof StarEntity)) {
                return false;
            }
            StarEntity another = (StarEntity) obj;
            boolean ret = roomId == another.roomId;
            return ret;
        } catch (Exception e) {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // A positive roomId hashes by its decimal string, so 1001 hashes as "1001".hashCode().
        // Other values hash as the roomId itself, matching equals.
        if (roomId > 0) {
            return String.valueOf(roomId).hashCode();
        }
        return roomId;
    }

    public static final int STATUS_IS_LIVING = 1;
    public static final int ROOM_LAYOUT_HORIZONTAL = 1;
    public static final int ROOM_LAYOUT_VERTICAL = 3;

    /**
     * Builds a new list on each call; a null input gives an empty list, not null.
     */
    public static ArrayList<MobileLiveRoomListItemEntity> translateFromTransformBean(List<TransformBean<?>> list) {
        ArrayList<MobileLiveRoomListItemEntity> arrayList = new ArrayList<>();
        if(list == null){
            return arrayList;
        }
        for (TransformBean<?> p : list) {
            Object obj = p.getData();
            // Skips entries whose data isn't a StarEntity, and rooms that LiveRoomFilterHelper filters
            // out.
            if (!(obj instanceof StarEntity)) {
                continue;
            }
            StarEntity starEntity = (StarEntity) obj;
            if (LiveRoomFilterHelper.isFiltered(starEntity.roomId)) {
                continue;
            }
            MobileLiveRoomListItemEntity liveRoomListItemEntity = new MobileLiveRoomListItemEntity();
            // An active party room comes first, then a video party room, then the entry's own
            // roomId. An active party room with roomId 500 yields 500 even when the star's roomId
            // is 300.
            if (starEntity.isPartyRoom()) {
                liveRoomListItemEntity.setRoomId(starEntity.partyRoom.roomId);
            } else if (starEntity.isVideoPartyRoom()) {
                liveRoomListItemEntity.setRoomId(starEntity.videoPartyRoom.roomId);
            } else {
                liveRoomListItemEntity.setRoomId(starEntity.roomId);
            }
            // Drops an entry whose chosen id is zero or negative before any other field is copied.
            if (liveRoomListItemEntity.getRoomId() <= 0) {
                continue;
            }
            liveRoomListItemEntity.setNickName(starEntity.nickname);
            liveRoomListItemEntity.setKugouId(starEntity.kugouId);
            liveRoomListItemEntity.setPosterUrl(starEntity.coverImage);
            liveRoomListItemEntity.setStreamType(starEntity.streamType);
            liveRoomListItemEntity.setLiveMode(starEntity.liveMode);
            // Normalises isPk so that any value other than 1 becomes 0.
            liveRoomListItemEntity.setIsPk(starEntity.isPk == 1 ? 1 : 0);
            // Every item is marked as a PC room type, whatever its source entry.
            liveRoomListItemEntity.setRoomType(LiveRoomType.PC);
            // Room cast is 200 when isYSRoom holds and 0 otherwise.
            liveRoomListItemEntity.setRoomCast(starEntity.isYSRoom() ? 200 : 0);
            arrayList.add(liveRoomListItemEntity);
        }

        return arrayList;
    }
}
