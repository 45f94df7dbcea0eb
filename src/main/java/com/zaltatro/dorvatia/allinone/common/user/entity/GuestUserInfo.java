/*
 * Describes a user's profile as the UserProfile interface sees it: identity, nickname and logo,
 * room ids, follow and fan counts, levels, VIP and tags, singer data, and the state of the user's
 * party and audio/video rooms. Several string fields start as empty strings, and setNickName and
 * setUserLogo skip null so they cannot clear those defaults. Some interface answers are derived
 * rather than stored. isOcStar and getCerTxt come from roomCerList, getVip from weekVipLevel and
 * isAnchor from isSign, while getExtInfo and getLoginUserInfo always return null. The identity
 * setters return this so calls can be chained. Two nested Parcelable classes, PartyRoom and
 * YSRoom, carry the room states and read their fields in the same order they write them.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.pro.imp.StarInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;

import java.util.List;

/**
 * 用户信息
 */
public class GuestUserInfo extends BaseKuWoUserInfo implements BaseEntity, UserProfile {
    private long kugouId;
    private long userId;
    private String userName;
    /**
     * Starts as an empty string; setNickName ignores null, so it cannot turn this back into null.
     */
    private String nickName = "";
    /**
     * Starts as an empty string; setUserLogo ignores null, so the default or the last non-null
     * logo stays.
     */
    private String userLogo = "";
    private String userLogoM = "";//大头像
    private int sex;
    private int roomId;
    private String constellation = "";
    private int followCount;
    private int fansCount;
    private int messageCount;


    /**
     * Drives isOcStar and getCerTxt: a non-empty list marks the user, and its first entry is the
     * text shown.
     */
    private List<String> roomCerList; //主播直播间签名


    private int registerFrom;
    /**
     * 星级
     */
    private int starLevel;
    /**
     * 直播状态
     */
    private int status;
    /**
     * 土豪等级
     */
    private int richLevel;
    /**
     * 是否关注
     */
    private boolean isFollow;
    /**
     * 地址
     */
    private String location;
    /**
     * 总印票数
     */
    private double coin;
    /**
     * 富豪体系信息
     */
    private RichInfo richInfo;
    /**
     * 主播信息
     */
    private StarInfo starInfo;
    //周会员等级，0=无
    private int weekVipLevel;
    /**
     * 是否为星狗
     */
    private int starCard;

    /**
     * 用户类型
     */
    public int isSign;

    private List<PhotoInfo> photoInfoList;

    /**
     * Stored per instance here, whereas ExtUserInfo routes isLook through LiveRoomUserHelper.
     */
    private int isLook;
    private int lightMedalCount;
    /**
     * 土豪礼物采集
     */
    private int isGift;

    private String bwh;

    private List<StarTag> tags;
    private int height;//身高
    private int weight;//体重
    private int virtualAccount; // 虚拟账号
    private int dgAlbumCount;
    private int imgCount;
    private int opusCount;
    private long lastLiveTime;
    private double bean;
    private String liveTimes = "";
    private int buyRichLevel;
    private int albumCount;//相册中照片个数
    private SingerInfoEntity singerInfo;//音乐认证数据
    private StarSingRankInfo starSingRankInfo;

    /**
     * weekVipLevel is also what getVip returns, so setting 0 makes isVip false and any positive
     * level makes it true.
     */
    public void setWeekVipLevel(int weekVipLevel) {
        this.weekVipLevel = weekVipLevel;
    }

    private int myAdminCount;
    private int myGuardPlusCount;
    private int guardMePlusCount;
    private boolean isHideMedalEntrance = false;// 粉丝徽章入口，false展示，true隐藏
    private int starvipLevel; // VIP等级
    private int starvipType;// VIP类型
    private int mysticStatus;//神秘人状态
    private String kingName = "";

    private boolean isShowSvMasterTag = false; // 是否展示SV新秀标签文案

    //该用户的boss组信息
    private BossGroupEntity bossGroup;

    private UserSocialInfo userSocialInfo;

    private long shortRoomId;//直播间短id
    private int borthType;//生日类型
    private String birthdayStr;//生日字符串

    /**
     * Public field returned by getIpLocation; it is separate from location, which getLocation
     * returns.
     */
    public String showLocation = "";//省市新展示位置
    /**
     * Both room objects are created up front, so getPartyRoomInfo and getYSRoomInfo return an
     * object even when nothing has been filled in.
     */
    private PartyRoom partyRoom = new PartyRoom(); //组队
    private YSRoom musicStatus = new YSRoom(); //音视频直播间

    /**
     * Returned by getBrandName; setBrandName stores whatever it is given, including null, unlike
     * setNickName.
     */
    private String mBrandName = "";//蓝V厂商类型

    private boolean showBlueEnterpriseTag;//是否是蓝色企业号标识

    @Override
    public long getShortRoomId() {
        return shortRoomId;
    }

    @Override
    public boolean isOcStar() {
        // True only for a non-null, non-empty roomCerList.
        return this.roomCerList != null && this.roomCerList.size() > 0;
    }

    @Override
    public String getCerTxt() {
        // Returns the first certificate text, or an empty string when the list is null or empty;
        // for example, a list of "a" and "b" gives "a".
        return isOcStar()? roomCerList.get(0): "";
    }

    @Override
    public int getBorthType() {
        return borthType;
    }

    public void setBorthType(int borthType) {
        this.borthType = borthType;
    }

    @Override
    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    public List<String> getRoomCerList() {
        return roomCerList;
    }

    public void setRoomCerList(List<String> roomCerList) {
        this.roomCerList = roomCerList;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public int getIsLook() {
        return isLook;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    /**
     * Always false for this type.
     */
    public boolean isCatStar() {
        return false;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public long getKugouId() {
        return kugouId;
    }

    /**
     * Returning this allows chaining, as in new
     * GuestUserInfo().setKugouId(k).setUserId(u).setRoomId(r).
     */
    public GuestUserInfo setKugouId(long kugouId) {
        this.kugouId = kugouId;
        return this;
    }

    public GuestUserInfo setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public GuestUserInfo setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public GuestUserInfo setUserLogo(String userLogo) {
        // A null logo is ignored and the current value is kept, which is initially the empty
        // string.
        if (userLogo != null) {
            this.userLogo = userLogo;
        }
        return this;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public String getUserLogo() {
        return userLogo;
    }

    public String getUserLogoM() {
        return userLogoM;
    }

    @Override
    public int getSex() {
        return sex;
    }

    @Deprecated
    private double getCoin() {
        return coin;
    }

    public int getImgCount() {
        return imgCount;
    }

    @Override
    public String getConstellation() {
        return constellation;
    }

    @Override
    public int getRoomId() {
        return roomId;
    }

    public int getDgAlbumCount() {
        return dgAlbumCount;
    }

    public int getOpusCount() {
        return opusCount;
    }

    public int getPhotoInfoListCount() {
        // A null list counts as 0; otherwise the list size is returned.
        if (photoInfoList == null) {
            return 0;
        }
        return photoInfoList.size();
    }

    public String getLiveTimes() {
        return liveTimes;
    }

    @Override
    public int getStarLevel() {
        return starLevel;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public int getRichLevel() {
        return richLevel;
    }

    @Override
    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    @Override
    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    @Override
    public boolean isFollow() {
        return isFollow;
    }

    @Override
    public int getFansCount() {
        return fansCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public int getRegisterFrom() {
        return registerFrom;
    }

    @Override
    public RichInfo getRichInfo() {
        return richInfo;
    }

    /**
     * Defaults to false, and this class has no setter for it.
     */
    private boolean richProgressSwitch = false;

    public boolean isRichProgressSwitch() {
        return this.richProgressSwitch;
    }

    @Override
    public StarInfo getStarInfo() {
        return starInfo;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public boolean isVip() {
        // Derived from weekVipLevel through getVip; for example, level 3 gives true and 0 (none)
        // gives false.
        return getVip() > 0;
    }

    @Override
    public int getVip() {
        return weekVipLevel;
    }

    public int getStarCard() {
        return starCard;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }


    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }


    public void setNickName(String nickName) {
        if (nickName != null) {
            this.nickName = nickName;
        }
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public double getBean() {
        return bean;
    }

    public int getAlbumCount() {
        return albumCount;
    }

    public int getBuyRichLevel() {
        return buyRichLevel;
    }

    @Override
    public List<StarTag> getTags() {
        return tags;
    }

    public void setTags(List<StarTag> tags) {
        this.tags = tags;
    }

    public void setOpusCount(int opusCount) {
        this.opusCount = opusCount;
    }

    public void setLightMedalCount(int lightMedalCount) {
        this.lightMedalCount = lightMedalCount;
    }

    public void setHideMedalEntrance(boolean isHideMedalEntrance) {
        this.isHideMedalEntrance = isHideMedalEntrance;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getBwh() {
        return bwh;
    }

    public void setImgCount(int imgCount) {
    }

    public void setLocation(String location) {
    }

    public void setStarCard(int starCard) {
    }

    public void setSex(int sex) {
    }

    public int getAdminCount() {
        return myAdminCount;
    }

    public int getMyGuardPlusCount() {
        return myGuardPlusCount;
    }

    public int getGuardMePlusCount() {
        return guardMePlusCount;
    }

    @Override
    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    @Override
    public SingerInfoEntity getSingerInfo() {
        return singerInfo;
    }

    @Override
    public StarSingRankInfo getStarSingRankInfo() {
        return starSingRankInfo;
    }

    public void setSingerInfo(SingerInfoEntity singerInfo) {
        this.singerInfo = singerInfo;
    }

    @Override
    public int getStarvipLevel() {
        return starvipLevel;
    }

    @Override
    public int getStarvipType() {
        return starvipType;
    }

    public int getMysticStatus() {
        return mysticStatus;
    }

    public int getLightMedalCount() {
        return lightMedalCount;
    }

    public boolean isHideMedalEntrance() {
        return isHideMedalEntrance;
    }

    @Override
    public String getKingName() {
        return kingName;
    }

    @Override
    public BossGroupEntity getBossGroup() {
        return bossGroup;
    }

    public void setBossGroup(BossGroupEntity bossGroup) {
        this.bossGroup = bossGroup;
    }

    @Override
    public boolean isShowSvMasterTag() {
        return isShowSvMasterTag;
    }

    public boolean isShowBlueEnterpriseTag() {
        return showBlueEnterpriseTag;
    }

    public void setShowBlueEnterpriseTag(boolean showBlueEnterpriseTag) {
        this.showBlueEnterpriseTag = showBlueEnterpriseTag;
    }

    @Override
    public String getBrandName(){
        return mBrandName;
    }

    @Override
    public UserSocialInfo getSocialInfo() {
        return this.userSocialInfo;
    }

    @Override
    public String getIpLocation() {
        return showLocation;
    }

    @Override
    public PartyRoom getPartyRoomInfo() {
        // When the field is null, returns a new empty PartyRoom without storing it, so each such
        // call builds a fresh object and callers never get null.
        return partyRoom == null? new PartyRoom(): partyRoom;
    }

    @Override
    public YSRoom getYSRoomInfo() {
        // Unlike getPartyRoomInfo, this has no null fallback; the field starts as an empty YSRoom.
        return musicStatus;
    }

    public void setBrandName(String brandName) {
        this.mBrandName = brandName;
    }

    public void setShowSvMasterTag(boolean showSvMasterTag) {
        this.isShowSvMasterTag = showSvMasterTag;
    }

    public UserSocialInfo getUserSocialInfo() {
        return userSocialInfo;
    }

    public void setUserSocialInfo(UserSocialInfo userSocialInfo) {
        this.userSocialInfo = userSocialInfo;
    }

    public int getVirtualAccount() {
        return virtualAccount;
    }

    public void setVirtualAccount(int virtualAccount) {
        this.virtualAccount = virtualAccount;
    }

    @Override
    public boolean isAnchor() {
        // Only isSign == 1 counts as an anchor; 0 or any other value gives false.
        return isSign == 1;
    }

    @Override
    public UserExtInfo getExtInfo() {
        return null;
    }

    @Override
    public UserIdentity getLoginUserInfo() {
        return null;
    }

    /**
     * Party-room state that can travel in a Parcel; isPartting needs both a true status and a
     * positive roomId.
     */
    public static class PartyRoom implements Parcelable, BaseEntity {
        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * Lets Android rebuild PartyRoom instances and arrays from a Parcel.
         */
        public static final Creator<PartyRoom> CREATOR = new Creator<PartyRoom>() {
            @Override
            public PartyRoom createFromParcel(Parcel in) {
                return new PartyRoom(in);
            }

            @Override
            public PartyRoom[] newArray(int size) {
                return new PartyRoom[size];
            }
        };

        public PartyRoom() {
        }

        protected PartyRoom(Parcel in) {
            // Reads status as a byte, then roomId as an int, the same order writeToParcel uses;
            // changing one order without the other mixes up the values.
            status = in.readByte() != 0;
            roomId = in.readInt();
        }

        public boolean isPartting() {
            // For example, status true with roomId 0 gives false, and status true with roomId 5
            // gives true.
            return status && roomId > 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is written as byte 1 or 0 because it is read back with readByte() != 0.
            dest.writeByte((byte) (status ? 1 : 0));
            dest.writeInt(roomId);
        }

        private boolean status;
        private int roomId;

        public int getRoomId() {
            return roomId;
        }
    }

    /**
     * Audio/video room state that can travel in a Parcel; any positive state means the room is
     * live.
     */
    public static class YSRoom implements Parcelable, BaseEntity {
        @Override
        public int describeContents() {
            return 0;
        }
        public static final Creator<YSRoom> CREATOR = new Creator<YSRoom>() {
            @Override
            public YSRoom createFromParcel(Parcel in) {
                return new YSRoom(in);
            }

            @Override
            public YSRoom[] newArray(int size) {
                return new YSRoom[size];
            }
        };

        public int state = 0;

        public int channelId = 0;

        public YSRoom() {
        }

        protected YSRoom(Parcel in) {
            // Reads state, then channelId, matching the order in writeToParcel.
            state = in.readInt();
            channelId = in.readInt();
        }

        public boolean isLiving() {
            // Zero and negative states count as not live.
            return state > 0;
        }

        public long getKugouId(){
            // Returns channelId widened to long.
            return this.channelId;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(state);
            dest.writeInt(channelId);
        }


    }
}
