/*
 * Holds a user's extended data: room ids, bean balance, live times, media counts, admin and guard
 * counts, VIP and mystery-person state, birthday, nickname-change limits, and boss-group and
 * social data. Most members are plain accessors over private fields. vip and isLook are routed
 * through the object returned by LiveRoomUserHelper.getInstance(), so reads of them return that
 * shared state rather than this object's copy. Nickname-change permission lives in one three-state
 * int that isOpenModifyNickName and isAllowModifyNickName read in different ways, and
 * disAllowModifyNickName is the only method here that changes it. Singer authentication is not
 * stored but computed from singerInfo through SingerAuthHelper.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;

public class ExtUserInfo extends BaseKuWoUserInfo implements BaseEntity, UserExtInfo {

    public static final int STATUS_NOT_ALLOW = 1;// 不允许
    public static final int STATUS_ALLOW = 0;// 允许

    public static final int FUNCTION_OPEN = 1;//打开
    public static final int FUNCTION_CLOSE = 0;//关闭
    /**
     * Like roomId, bean, liveTimes, lastLiveTime, buyRichLevel and shortRoomId, this private field
     * has a getter but no setter in this class.
     */
    private int status;
    private long roomId;
    private double bean;
    @Deprecated
    private double coin;
    private String liveTimes;
    private int signType;
    private int isSign;
    /**
     * Holds the last value passed to setVip, but getVip reads LiveRoomUserHelper instead, so the
     * value returned and this copy can differ if the helper's value is changed elsewhere.
     */
    private int vip;
    private int starCard;
    private int albumCount;//相册中照片个数
    private int opusCount;//作品数量
    private int imgCount;//图片数量
    private int lastLiveTime;//最近直播时间
    private int buyRichLevel;
    /**
     * Read by isAuthenticatedSinger; this class exposes a getter for it but no setter.
     */
    private SingerInfoEntity singerInfo;//音乐认证数据
    private int myAdminCount;//我的管理员数量
    private int managerCount;//管理的管理员数量

    private int myGuardPlusCount;// 共有多个资产加成的守护
    private int guardMePlusCount;//多个资产加成守护了我的人

    private int starvipLevel; // VIP等级
    private int starvipType;// VIP类型
    private int mysticStatus;//神秘人状态
    private String mysticNickName;//神秘人昵称
    private String mysticUserLogo;//神秘人头像

    private UserSocialInfo userSocialInfo;//用户社交信息

    private long shortRoomId;//直播间短id
    private int borthType;//生日类型
    private String birthdayStr;//生日字符串

    /**
     * The two predicates split the three states this way: -1 gives open false and allow true, 0
     * gives open true and allow false, and 1 gives both true.
     */
    private int modifyNameStatus = -1;// 能否修改昵称，-1标识关闭此功能，0标识不允许改名，1标识允许改名

    private String nickNameLimitToastMsg;//昵称限制toast信息
    private int nickNameLimitStatus = 0; // 近期是否允许修改 0允许改名 1不允许改名
    private int nickNameLimitSwitch = 0; //动态限制限制改名开关 0关闭 1开启
    private String nickNameLimitUIMsg;// 审核中状态的昵称，未审核通过的昵称

    /**
     * 土豪礼物采集
     */
    private int isGift;

    private String kingName;

    //该用户的boss组信息
    private BossGroupEntity bossGroup;


    public long getShortRoomId() {
        return shortRoomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getMysticNickName() {
        return mysticNickName;
    }

    public void setMysticNickName(String mysticNickName) {
        this.mysticNickName = mysticNickName;
    }

    public void setMysticUserLogo(String mysticLogo) {
        this.mysticUserLogo = mysticLogo;
    }

    public String getMysticUserLogo() {
        return mysticUserLogo;
    }

    public int getBorthType() {
        return borthType;
    }

    public void setBorthType(int borthType) {
        this.borthType = borthType;
    }

    public String getBirthdayStr() {
        return birthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.birthdayStr = birthdayStr;
    }

    /**
     * True for -1 and 1, and only 0 blocks renaming, so a true result means renaming is permitted
     * only when isOpenModifyNickName is also true.
     */
    public boolean isAllowModifyNickName() {
        return modifyNameStatus != 0;
    }

    /**
     * True for 0 and 1; the default of -1 reports the feature as closed.
     */
    public boolean isOpenModifyNickName() {
        return modifyNameStatus >= 0;
    }

    public int getNickNameLimitStatus() {
        return nickNameLimitStatus;
    }

    public void setNickNameLimitStatus(int nickNameLimitStatus) {
        this.nickNameLimitStatus = nickNameLimitStatus;
    }

    public String getNickNameLimitToastMsg() {
        return nickNameLimitToastMsg;
    }

    public void setNickNameLimitToastMsg(String nickNameLimitToastMsg) {
        this.nickNameLimitToastMsg = nickNameLimitToastMsg;
    }

    public int getNickNameLimitSwitch() {
        return nickNameLimitSwitch;
    }

    public void setNickNameLimitSwitch(int nickNameLimitSwitch) {
        this.nickNameLimitSwitch = nickNameLimitSwitch;
    }

    public String getNickNameLimitUIMsg() {
        return nickNameLimitUIMsg;
    }

    public void setNickNameLimitUIMsg(String nickNameLimitUIMsg) {
        this.nickNameLimitUIMsg = nickNameLimitUIMsg;
    }

    public long getRoomId() {
        return roomId;
    }

    public double getBean() {
        return bean;
    }

    public String getLiveTimes() {
        return liveTimes;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The value comes from the helper's shared state and not from the local field, so every
     * instance reports the same value.
     */
    public int getVip() {
        return LiveRoomUserHelper.getInstance().getVip();
    }

    public void setVip(int vip) {
        this.vip = vip;
        // Copies the value into the helper so that getVip, which reads the helper, sees it.
        LiveRoomUserHelper.getInstance().setVip(vip);
    }

    public int getStarCard() {
        return starCard;
    }

    public void setStarCard(int starCard) {
        this.starCard = starCard;
    }

    /**
     * No field backs isLook in this class: both accessors go straight to LiveRoomUserHelper.
     */
    public int getIsLook() {
        return LiveRoomUserHelper.getInstance().getIsLook();
    }

    public void setIsLook(int isLook) {
        LiveRoomUserHelper.getInstance().setIsLook(isLook);
    }


    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public int getIsGift() {
        return isGift;
    }


    public int getBuyRichLevel() {
        return buyRichLevel;
    }


    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public int getLastLiveTime() {
        return lastLiveTime;
    }

    public int getOpusCount() {
        return opusCount;
    }

    public void setOpusCount(int opusCount) {
        this.opusCount = opusCount;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        // Negative values are ignored and the previous count is kept; for example, setImgCount(-1)
        // after setImgCount(5) leaves 5.
        if (imgCount >= 0) {
            this.imgCount = imgCount;
        }
    }

    public SingerInfoEntity getSingerInfo() {
        return singerInfo;
    }

    public boolean isAuthenticatedSinger() {
        // Returns false when singerInfo is null. Otherwise SingerAuthHelper decides, using whether
        // singerId is non-zero and the value of singerExt.
        return singerInfo != null ? SingerAuthHelper.isAuthenticated(singerInfo.singerId != 0, singerInfo.singerExt) : false;
    }

    public int getMyAdminCount() {
        return myAdminCount;
    }

    public int getManagerCount() {
        return managerCount;
    }

    public void setMyAdminCount(int myAdminCount) {
        this.myAdminCount = myAdminCount;
    }

    public int getMyGuardPlusCount() {
        return myGuardPlusCount;
    }

    public void setMyGuardPlusCount(int myGuardPlusCount) {
        this.myGuardPlusCount = myGuardPlusCount;
    }

    public int getGuardMePlusCount() {
        return guardMePlusCount;
    }

    public void setGuardMePlusCount(int guardMePlusCount) {
        this.guardMePlusCount = guardMePlusCount;
    }

    public int getStarvipLevel() {
        return starvipLevel;
    }

    public void setStarvipLevel(int starvipLevel) {
        this.starvipLevel = starvipLevel;
    }

    public int getStarvipType() {
        return starvipType;
    }

    public void setStarvipType(int starvipType) {
        this.starvipType = starvipType;
    }

    public int getMysticStatus() {
        return mysticStatus;
    }

    public void setMysticStatus(int mysticStatus) {
        this.mysticStatus = mysticStatus;
    }

    public String getKingName() {
        return kingName;
    }

    public void setKingName(String kingName) {
        this.kingName = kingName;
    }

    /**
     * Sets the status to 0, which makes isOpenModifyNickName true and isAllowModifyNickName false.
     */
    public void disAllowModifyNickName() {
        this.modifyNameStatus = 0;
    }

    public BossGroupEntity getBossGroup() {
        return bossGroup;
    }

    public void setBossGroup(BossGroupEntity bossGroup) {
        this.bossGroup = bossGroup;
    }

    public UserSocialInfo getUserSocialInfo() {
        return userSocialInfo;
    }

    public void setUserSocialInfo(UserSocialInfo userSocialInfo) {
        this.userSocialInfo = userSocialInfo;
    }

    @Override
    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    @Override
    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }
}
