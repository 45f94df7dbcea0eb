/*
 * Holds one fan's profile and live-room state in public fields and serves it through the
 * FollowUserInfo interface. Integer flags such as isFollow, isRadioRoom and the private
 * isOfficialSinger read as true only when equal to 1. Live state comes from liveStatus, not
 * isLive. Several interface methods return a fixed null or false.
 */
package com.zaltatro.dorvatia.allinone.watch.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.allinone.watch.category.entity.StarKingEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.BaseIntimacyEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

public class FansInfo extends BaseIntimacyEntity implements BaseEntity, FollowUserInfo {
    public static final int LIVE_STATUS_LIVE = 1;
    public static final int LIVE_STATUS_OFFLINE = 0;
    public static final int LIVE_STATUS_PAUSE_LIVE = 2;
    public long addTime;
    public int fansCount;
    public int isFollow;
    private int isOfficialSinger;
    private int isPk;
    public int isRadioRoom;
    public int isLive = 0;
    /**
     * Starts at -1, below every live constant, so a record whose status was never set reads as
     * neither living nor a channel room.
     */
    public int liveStatus = -1;
    public long kugouId;
    public String kingName = "";
    public int mysticStatus;
    public String nickName;
    /**
     * Both party-room fields start as fresh objects, but as public fields they can be replaced,
     * even with null, which is why the helpers below check for null before asking isPartting.
     */
    public PartyRoomStatus partyRoom = new PartyRoomStatus();
    public PartyRoomStatus videoPartyRoom = new PartyRoomStatus();
    public String richIcon;
    public int richLevel;
    public int roomId;
    public SingerExtEntity singerExt;
    public String starIcon;
    public int starLevel;
    public int starvipLevel;
    public int starvipType;
    public long userId;
    public String userLogo;

    public boolean isPartyRoom() {
        return this.partyRoom != null && this.partyRoom.isPartting();
    }

    public boolean isVideoPartyRoom() {
        return this.videoPartyRoom != null && this.videoPartyRoom.isPartting();
    }

    public int getIsPk() {
        return this.isPk;
    }

    public void setIsPk(int i) {
        this.isPk = i;
    }

    @Override
    public boolean isOfficialSinger() {
        return this.isOfficialSinger == 1;
    }

    @Override
    public String getUserLogo() {
        return this.userLogo;
    }

    @Override
    public String getNickname() {
        return this.nickName;
    }

    @Override
    public SingerExtEntity getSingerExtEntity() {
        return this.singerExt;
    }

    @Override
    public int getRichLevel() {
        return this.richLevel;
    }

    @Override
    public IntimacyInfoEntity getIntimacyInfo() {
        // This record carries no intimacy data, so interface callers always receive null here.
        return null;
    }

    @Override
    public CategoryAnchorInfo.livePreviewInfo getLivePreviewInfo() {
        return null;
    }

    public boolean isFollow() {
        return this.isFollow == 1;
    }

    @Override
    public String getRoomLabel() {
        return null;
    }

    @Override
    public boolean isFollowV2() {
        return false;
    }

    @Override
    public boolean isSpecialFollow() {
        return false;
    }

    @Override
    public boolean isStar() {
        return false;
    }

    @Override
    public boolean isYSRoom() {
        return false;
    }

    @Override
    public boolean isLiving() {
        // Any positive status counts as living: 1 (live), 2 (paused) and 3 all return true, while
        // 0 (offline) and the default -1 return false.
        return this.liveStatus > 0;
    }

    @Override
    public PartyRoomStatus getPartyRoomStatus() {
        return this.partyRoom;
    }

    @Override
    public PartyRoomStatus getVideoPartyRoomStatus() {
        return this.videoPartyRoom;
    }

    @Override
    public int getStarLevel() {
        return this.starLevel;
    }

    @Override
    public boolean isChannelRoom() {
        // A status of 3 is not one of the named constants; such a record is both a channel room
        // and living.
        return this.liveStatus == 3;
    }

    @Override
    public StarKingEntity getStarKingEntity() {
        // Builds a new StarKingEntity from the vip level, vip type and king name on every call
        // rather than keeping one.
        return StarKingEntity.createEntity(this.starvipLevel, this.starvipType, this.kingName);
    }

    @Override
    public boolean isRadioRoom() {
        return this.isRadioRoom == 1;
    }
}
