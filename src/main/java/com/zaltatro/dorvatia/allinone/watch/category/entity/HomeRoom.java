/*
 * Holds one live room as shown on a category or home list, and turns its integer codes into
 * yes-or-no answers. The status code drives isOffLine, isLivingPc and isLivingMobile. The flags
 * isHasSubscribe and isOfficialSinger, and the codes liveStatus, roomCast and liveType, are each
 * read by one predicate that tests a single value. toUmsMap joins the current user's IDs from
 * GlobalUser with this room's fields into a string map. Some fields used here, such as label,
 * kugouId, songName, roomId and tags, are not declared in this class, so they are inherited from
 * the superclass chain.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页房间实体
 */
public class HomeRoom extends CategoryBaseInfo {
    /**
     * 状态标识-无效
     */
    public static final int STATUS_INVALIDATION = -1;
    /**
     * 状态标识-休息中
     */
    public static final int STATUS_NONE = 0;
    /**
     * 状态标识-直播中(PC端)
     */
    public static final int STATUS_LIVING_PC = 1;
    /**
     * 状态标识-直播中(手机端)
     */
    public static final int STATUS_LIVING_MOBILE = 2;

    /**
     * 流清晰度-普清
     */
    public static final int STREAMTYPE_ORDINARY_DEFINITION = 0;
    /**
     * 流清晰度-高清
     */
    public static final int STREAMTYPE_HIGH_DEFINITION = 1;
    /**
     * 流清晰度-超清
     */
    public static final int STREAMTYPE_SUPER_DEFINITION = 2;
    /**
     * 直播模式-单一屏幕
     */
    public static final int LIVEMODE_SINGLE_SCREEN = 0;
    /**
     * 直播模式-左右模式
     */
    public static final int LIVEMODE_LEFTRIGHT_SCREEN = 1;
    /**
     * 直播模式-上下模式
     */
    public static final int LIVEMODE_BIGSMALL_SCREEN = 2;
    /**
     * 推荐类型-公会
     */
    public static final int RECOMMAND_TYPE_CLAN = 1;
    private String cityName;//城市
    private long userId;//用户账号
    private String imgPath;//头像路径
    /**
     * Compared only against the STATUS_* constants, so any other value makes every status
     * predicate false.
     */
    private int status;     //用户状态，1：PC端开播中, 2：移动端开播中,-1：无效
    private int starLevel;  //明星等级
    private String starIcon;//明星等级图标路径
    private String nickName;//用户昵称
    /**
     * Starts as super definition, so a room whose stream type is never set reads as 2.
     */
    private int streamType = STREAMTYPE_SUPER_DEFINITION; // 高清状态，0：普清，1：高清，2：超清
    private int liveMode = LIVEMODE_SINGLE_SCREEN;// 直播模式，0：单一屏幕,1：左右模式,2：上下模式
    /**
     * Only the value 1 means followed in hasSubscribe; 0, the default, and any other value read as
     * not followed.
     */
    private int isHasSubscribe;//是否已关注
    /**
     * Read by isOfficialSinger, where only 1 counts as official.
     */
    private int isOfficialSinger;//是否官方签约歌手
    private SingerExtEntity singerExt; //歌手扩展实体
    private int liveStatus;//直播状态，4:手机端语音直播间
    private int liveType;//直播类型，100为录播类型

    /**
     * Starts as an empty, mutable list, so callers can iterate it without a null check unless
     * something assigns null to this public field.
     */
    public List<FAMusicTagEntity> gameTags = new ArrayList<>();
    public String bottomRightText;
    private int recommendType;// 是否是公会推荐类型
    public String recomJson;
    public int liveCast; //直播间输出类型
    public int roomCast; //直播间类型 5：语音房 200：酷群
    private int danceTimeMach;//舞队活动类型
    public int timeMachineType;//活动类型
    private RoomScale scale;
    /**
     * Both distances start at -1, so an unset distance can be told apart from a real distance of
     * 0.
     */
    private double distance = -1;
    private double distanceMeters = -1;
    public int business;
    public boolean isPositiveEnergy;//是否是正能量主播
    public int hourlyRank; //歌手小时榜排名
    /**
     * Starts at -1 (public), so an entity that never receives this value reads as public, not
     * secret.
     */
    public int signType = -1; // 保密类型（0-保密，1-半保密， -1-公开）
    public int spark; //咖位（仅供点歌台使用）
    public int musicType; //点歌台喜好曲风（仅供点歌台使用）
    public String topicContent; //话题内容（仅供点歌台使用）
    public boolean isRecommendSinger; //是否是推荐歌手（仅供点歌台使用）
    public long playuuid; //点歌台实体id
    public boolean isSignerRecommend;
    /**
     * Starts as an empty string, so getVerticalImg and getUserLogo return non-null unless null is
     * assigned directly.
     */
    public String verticalImg = ""; //竖图
    public String userLogo = ""; //头像
    public String recommendSongName = "";
    public int rank; //点歌排名
    /* 观看人数 */
    public int watchCount;

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public int getHourlyRank() {
        return hourlyRank;
    }

    /**
     * 是否可以展示牌子标示
     */
    public boolean canShowNewLabelString() {
        // label is inherited; TextUtils.isEmpty treats both null and "" as empty, so either one
        // hides the label.
        return !TextUtils.isEmpty(label);
    }

    /**
     * 获取明星等级
     */
    public int getStarLevel() {
        return starLevel;
    }

    /**
     * 是否是休息中的状态
     */
    public boolean isOffLine() {
        // The result is true only when status is 0: for example -1, 1 and 2 all give false, so an
        // invalid room is never reported as resting.
        return status != STATUS_INVALIDATION && status == STATUS_NONE;
    }

    /**
     * 手动设置直播间状态
     *
     * @param status 状态值
     */
    public void setStatus(int status) {
        // Changing status also changes what isOffLine, isLivingPc, isLivingMobile and the lt entry
        // of toUmsMap report.
        this.status = status;
    }

    /**
     * 获取活动类型
     */
    public int getTimeMachineType() {
        return timeMachineType;
    }

    public void setTimeMachineType(int timeMachineType) {
        this.timeMachineType = timeMachineType;
    }

    /**
     * 是否是手机端开播
     */
    public boolean isLivingMobile() {
        return status == STATUS_LIVING_MOBILE;
    }

    /**
     * 获取等级
     */
    public int getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(int scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    /**
     * Declared after its accessors; where a field sits in the class does not change its behaviour.
     */
    private int scoreLevel; // 等级

    /**
     * 是否是电脑端开播
     */
    public boolean isLivingPc() {
        return status == STATUS_LIVING_PC;
    }

    public long getUserId() {
        return userId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNickName() {
        return nickName;
    }

    public String getStarIcon() {
        return starIcon;
    }

    /**
     * Returns the inherited kugouId field; toUmsMap sends GlobalUser's own ID under "kugouid", not
     * this value.
     */
    public long getKugouId() {
        return kugouId;
    }

    /**
     * Overrides the superclass accessor, but only reads and writes the inherited songName field.
     */
    @Override
    public String getSongName() {
        return songName;
    }

    @Override
    public void setSongName(String songName) {
        this.songName = songName;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getLiveMode() {
        return liveMode;
    }

    /**
     * 获取直播间开播状态
     */
    public int getStatus() {
        return status;
    }

    public boolean hasSubscribe() {
        return isHasSubscribe == 1;
    }

    /**
     * 是否是官方签约
     */
    public boolean isOfficialSinger() {
        return isOfficialSinger == 1;
    }

    /**
     * 获取歌手扩展实体
     */
    public SingerExtEntity getSingerExt() {
        return singerExt;
    }

    public void setSingerExt(SingerExtEntity singerExt) {
        this.singerExt = singerExt;
    }

    /**
     * 是否在语音直播状态中
     */
    public boolean isVoiceLive() {
        // Only liveStatus 4 counts; every other value, including the default 0, is not a voice
        // live.
        return liveStatus == 4;
    }

    public boolean isRoomCastOfVoiceRoom() {
        return roomCast == 5;
    }

    public boolean isRoomCastOfKuqun() {
        return roomCast == 200;
    }

    /**
     * Builds a new map each call with six entries. fanxid and kugouid come from the current user
     * through GlobalUser, and aid and rid come from this room. isfl is "1" only when
     * isHasSubscribe is 1. lt is "1" only for mobile live: status 2 gives "1", while PC live,
     * resting and invalid all give "2".
     */
    public Map<String, String> toUmsMap() {
        Map<String, String> ext = new HashMap<String, String>(10);
        ext.put("fanxid", String.valueOf(GlobalUser.getDorvatiaId()));
        ext.put("kugouid", String.valueOf(GlobalUser.getKugouId()));
        //被关注方的userid
        ext.put("aid", String.valueOf(userId));
        ext.put("isfl", hasSubscribe() ? "1" : "0");
        ext.put("rid", String.valueOf(roomId));
        ext.put("lt", isLivingMobile() ? "1" : "2");
        return ext;
    }

    /**
     * 获取公会推荐类型
     */
    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public int getDanceTimeMach() {
        return danceTimeMach;
    }

    public void setDanceTimeMach(int danceTimeMach) {
        this.danceTimeMach = danceTimeMach;
    }

    public RoomScale getScale() {
        return scale;
    }

    public void setScale(RoomScale scale) {
        this.scale = scale;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    /**
     * Only liveType 100 counts as recorded; getLiveType returns the raw code.
     */
    public boolean isRecordType() {
        return liveType == 100;
    }

    public int getLiveType() {
        return liveType;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getSpark() {
        return spark;
    }

    public void setSpark(int spark) {
        this.spark = spark;
    }

    @Override
    public String toString() {
        // Covers only some fields: rank, watchCount, scoreLevel, recommendSongName, playuuid and
        // the inherited roomId are not printed.
        return "HomeRoom{" +
                "userId=" + userId +
                ", imgPath='" + imgPath + '\'' +
                ", status=" + status +
                ", starLevel=" + starLevel +
                ", starIcon='" + starIcon + '\'' +
                ", nickName='" + nickName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", streamType=" + streamType +
                ", liveMode=" + liveMode +
                ", isHasSubscribe=" + isHasSubscribe +
                ", isOfficialSinger=" + isOfficialSinger +
                ", singerExt=" + singerExt +
                ", label='" + label + '\'' +
                ", liveStatus=" + liveStatus +
                ", liveType=" + liveType +
                ", tags=" + tags +
                ", gameTags=" + gameTags +
                ", bottomRightText='" + bottomRightText + '\'' +
                ", recommendType=" + recommendType +
                ", recomJson='" + recomJson + '\'' +
                ", liveCast=" + liveCast +
                ", roomCast=" + roomCast +
                ", danceTimeMach=" + danceTimeMach +
                ", timeMachineType=" + timeMachineType +
                ", scale=" + scale +
                ", distance=" + distance +
                ", distanceMeters=" + distanceMeters +
                ", business=" + business +
                ", isPositiveEnergy=" + isPositiveEnergy +
                ", signType=" + signType +
                ", verticalImg='" + verticalImg + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", hourlyRank=" + hourlyRank +
                ", spark=" + spark +
                '}';
    }
}
