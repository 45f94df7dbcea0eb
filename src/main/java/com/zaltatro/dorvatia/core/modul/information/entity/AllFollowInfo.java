/*
 * A follow-list row that holds the parsed user fields and answers the follow-row interface from
 * them. Int flags are read as booleans by comparing them with 1, the live state is read from
 * liveStatus, and the star king entity is rebuilt on each call. Intimacy, live preview, the V2
 * follow flag and the YS room flag are not carried, so those getters return null or false whatever
 * the fields hold.
 */
package com.zaltatro.dorvatia.core.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.allinone.watch.category.entity.StarKingEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.BaseIntimacyEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * 全部关注: one user of the all-follows list, with whether the signed-in user follows them back
 * (isFollow) and the live state shown by the follow list rows. liveStatus: 1 live, 0 offline,
 * 2 paused, 3 channel room; -1 until set.
 */
public class AllFollowInfo extends BaseIntimacyEntity implements BaseEntity, FollowUserInfo {
    public long kugouId;
    public long userId;
    public int roomId;
    public String nickName;
    public String userLogo;
    public boolean isFollow;
    public int isSpecialFollow;
    /**
     * The -1 default is not above zero, so a row never given a live status counts as not living.
     */
    public int liveStatus = -1;
    public int isRadioRoom;
    public int isOfficialSinger;
    public int richLevel;
    public int starLevel;
    public int starvipLevel;
    public int starvipType;
    public String kingName = "";
    public String roomLabel;
    public SingerExtEntity singerExt;
    /**
     * Both party statuses start as empty objects, so their getters return null only if a field is
     * later set to null.
     */
    public PartyRoomStatus partyRoom = new PartyRoomStatus();
    public PartyRoomStatus videoPartyRoom = new PartyRoomStatus();

    @Override
    public boolean isLiving() {
        // Any positive status counts as living, so paused (2) and channel room (3) rows are live
        // here as well as 1.
        return this.liveStatus > 0;
    }

    @Override
    public boolean isChannelRoom() {
        return this.liveStatus == 3;
    }

    @Override
    public String getUserLogo() {
        return this.userLogo;
    }

    @Override
    public boolean isStar() {
        // A star level of zero or less means the user is not a star.
        return this.starLevel > 0;
    }

    @Override
    public StarKingEntity getStarKingEntity() {
        // A new entity is built from starvipLevel, starvipType and kingName on every call, so
        // changing those fields changes the next result.
        return StarKingEntity.createEntity(this.starvipLevel, this.starvipType, this.kingName);
    }

    @Override
    public int getStarLevel() {
        return this.starLevel;
    }

    @Override
    public boolean isYSRoom() {
        return false;
    }

    @Override
    public String getNickname() {
        return this.nickName;
    }

    @Override
    public boolean isRadioRoom() {
        // Only the value 1 counts as true; 0, 2 or any other value reads as false, and the same
        // holds for the special-follow and official-singer flags.
        return this.isRadioRoom == 1;
    }

    @Override
    public boolean isSpecialFollow() {
        return this.isSpecialFollow == 1;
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
    public boolean isOfficialSinger() {
        return this.isOfficialSinger == 1;
    }

    @Override
    public IntimacyInfoEntity getIntimacyInfo() {
        return null;
    }

    @Override
    public CategoryAnchorInfo.livePreviewInfo getLivePreviewInfo() {
        return null;
    }

    @Override
    public boolean isFollowV2() {
        return false;
    }

    @Override
    public int getRichLevel() {
        return this.richLevel;
    }

    @Override
    public String getRoomLabel() {
        return this.roomLabel;
    }

    @Override
    public SingerExtEntity getSingerExtEntity() {
        return this.singerExt;
    }
}
