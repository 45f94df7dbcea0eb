/*
 * Data record for one headline entry: who sent which gift to which singer and room, plus avatars,
 * names, star-level data and verification flags. It is made of public fields with defaults; the
 * avatar and name strings start as empty strings rather than null. Three helpers turn raw int
 * codes into booleans.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * @Desc 功能：头条实体
 */
public class HeadlineEntity implements BaseEntity{
    /**
     * 神秘状态
     */
    public int mysticStatus;
    /**
     * 礼物ID
     */
    public int giftId;
    /**
     * 送的金额
     */
    public int coin;
    /**
     * 主播ID
     */
    public long starKugouId;
    /**
     * 房间ID
     */
    public long roomId;
    /**
     * 房间类型 1：pc room 2：phone room
     */
    public int roomType;
    /**
     * Values for roomType; any other value matches neither constant.
     */
    public static final int ROOM_TYPE_PC = 1;
    public static final int ROOM_TYPE_MOBILE = 2;
    /**
     * 主播头像
     */
    public String starAvatar = "";
    public int puyu;
    /**
     * 是否正在AR直播
     */
    public boolean arLive;

    /**
     * 特殊礼物类型，18 为唱币礼物
     */
    public int specialType;

    /**
     * 用户头像 路径
     */
    public String userAvatar = "";

    /**
     * 星光类型
     */
    public int starvipType;

    /**
     * 星光等级
     */
    public int starvipLevel;
    /**
     * 是否置顶
     */
    public int istop;

    /**
     * 置顶数量
     */
    public int topNum;
    /**
     * 用户是否有酷狗官方V的标志
     */
    public int userKugouV;
    /**
     * 主播是否有酷狗官方V的标志
     */
    public int starKugouV;
    /**
     * 用户是否有TME官方V的标志
     */
    public int userTmeV;
    /**
     * 主播是否有TME官方V的标志
     */
    public int starTmeV;

    /**
     * 操作类型
     */
    public String type;

    /**
     * 上头条时间
     */
    public long addTime;

    /**
     * AR直播是否置顶
     */
    public int isArLiveTop;

    /**
     * 送礼者名
     */
    public String sentName = "";

    /**
     * 主播名
     */
    public String getName = "";
    // 当前是否为官方认证
    public boolean isSingerOfficial() {
        // Only the value 1 counts, and either of the two singer flags is enough; 0, 2 or any other
        // code means not verified.
        return starKugouV == 1 || starTmeV == 1;
    }
    // 当前是否为官方认证
    public boolean isBossOfficial() {
        // Same rule as isSingerOfficial, applied to the sender's two flags.
        return userKugouV == 1 || userTmeV == 1;
    }

    public boolean isSingCoinGift() {
        return specialType == 18;
    }

}
