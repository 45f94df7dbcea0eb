package com.zaltatro.dorvatia.follow.inone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.PartyRoomStatus;
import com.zaltatro.dorvatia.allinone.watch.category.entity.StarKingEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.IntimacyVo;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * 类描述：关注接口返回实体单个用户信息
 */
public class FollowInfo implements BaseEntity, FollowUserInfo {

    public long userId;// 用户ID
    public long kugouId;//酷狗ID
    public String nickName;// 用户昵称
    public String userLogo;// 用户头像URL
    public long roomId;// 正在直播的房间ID
    public int isLive;// 是否正在直播
    public int richLevel;// 用户富豪等级
    public int starLevel;// 用户明星等级
    public int isKugouSinger; //是否是酷狗音乐人
    public int isEach;//是否是互关
    public long kugouSingerId;//音乐人ID
    public SingerExtEntity singerExt;
    public String kingName = "";//守护名称
    public int starvipType;//守护类型
    public int starvipLevel;//守护等级
    public String starIcon;//星光徽章Icon
    public String richIcon;//荣耀等级Icon
    public int fansCount;
    public int followCount;

    public int isOfficialSinger;//是否官方签约歌手
    public int mysticStatus;//神秘人状态
    public int isRadioRoom;// 是否电台房间，1=电台
    public int isSpecialFollow;
    public long followUserId;//关注的userId

    private boolean isFollowV2 = true;
    public PartyRoomStatus partyRoom = new PartyRoomStatus();
    public PartyRoomStatus videoPartyRoom = new PartyRoomStatus();

    public boolean isPartyRoom(){
        return partyRoom != null && partyRoom.isPartting();
    }

    public boolean isVideoPartyRoom(){
        return videoPartyRoom != null && videoPartyRoom.isPartting();
    }

    public long getUserInfoKugouId() {
        return kugouId == 0 ? kugouSingerId : kugouId;
    }// 酷狗ID

    public long getUserInfoDorvaTiaId() {
        return userId;
    }//繁星ID

    @Override
    public String getUserLogo() {
        return userLogo;
    }//头像URL

    @Override
    public String getNickname() {
        return nickName;
    }//用户昵称

    //是否音乐人
    public boolean isKugouSinger() {
        return isKugouSinger == 1;
    }

    @Override
    public SingerExtEntity getSingerExtEntity() {
        return singerExt;
    }//歌手认证信息

    @Override
    public int getRichLevel() {
        return richLevel;
    }

    @Override
    public boolean isLiving() {
        return isLive == 1;
    }

    @Override
    public boolean isStar() {
        return false;
    }

    @Override
    public boolean isChannelRoom() {
        return false;
    }

    @Override
    public PartyRoomStatus getPartyRoomStatus() {
        return partyRoom;
    }

    @Override
    public PartyRoomStatus getVideoPartyRoomStatus() {
        return videoPartyRoom;
    }

    @Override
    public boolean isYSRoom() {
        return false;
    }

    @Override
    public CategoryAnchorInfo.livePreviewInfo getLivePreviewInfo() {
        return null;
    }

    @Override
    public String getRoomLabel() {
        return "";
    }

    @Override
    public IntimacyInfoEntity getIntimacyInfo() {
        return null;
    }

    @Override
    public IntimacyVo getIntimacyVo() {
        return null;
    }

    @Override
    public boolean isRadioRoom() {
        return isRadioRoom == 1;

    }

    public boolean isFollow() {
        return false;
    }

    @Override
    public boolean isSpecialFollow() {
        return isSpecialFollow == 1;
    }

    @Override
    public boolean isOfficialSinger() {
        return isOfficialSinger == 1;
    }

    @Override
    public int getStarLevel() {
        return starLevel;
    }

    @Override
    public StarKingEntity getStarKingEntity() {
        return StarKingEntity.createEntity(starvipLevel, starvipType, kingName);
    }

    @Override
    public boolean isFollowV2() {
        return isFollowV2;
    }

    public void setFollowV2(boolean followV2) {
        isFollowV2 = followV2;
    }

    public boolean isTargetUser(long userId) {
        boolean followTargetUserId = false;

        if (isKugouSinger()) {
            //若用户为酷狗音乐人
            followTargetUserId = this.kugouSingerId == userId;
        } else {
            followTargetUserId = this.kugouId == userId;
        }

        return followTargetUserId;
    }

}
