/*
 * Lists gift animation kinds, each with a fixed int id, and maps incoming ids onto them. getType
 * first translates a raw id through the animation download manager and then picks the constant.
 * isSupportAnimType tests the raw id against fixed ranges instead, so the two methods work on
 * different numbers. NULL, with id -1, stands for anything unmapped.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;

/**
 * 礼物动画的类型定义
 *
 */
public enum AnimType {
    NULL(-1),
    /**
     * 告白火箭
     */
    LOVEROCKET(1),
    GENERICANIM(2),
    /**
     * 烟花季
     */
    FIREWORKSEASON(3),
    /**
     * 玫瑰雨
     */
    FLOWERSRAIN(4),
    /**
     * 舞力全开
     */
    DANCE(5),
    SCREENBOMB(6),
    /**
     * 座驾
     */
    CAR(7),
    /**
     * 游轮
     */
    SHIP(8),
    /**
     * 专属飞机
     */
    PLANE(9),
    /**
     * 爱情远征
     */
    LOVE_TRAVEL(10),
    /**
     * 专属数字专辑
     */
    DIGITAL_ALBUM(11),
    /**
     * 天雷地火
     */
    LIGHTBURST(12),
    /**
     * pk结果动画
     */
    PKRESULT(13),
    AVATAR_DANCE(14),
    /**
     * 上大坐骑
     */
    UPGRADE_BIG(15),
    /**
     * 上小坐骑
     */
    UPGRADE_SMALL(16),
    LABEL(17),
    /**
     * svga 礼物
     */
    SVGA_ANIM(18),
    /**
     * mp4 礼物动画
     */
    MP4(19),
    BEAN_FANS(20),
    /**
     * svga 礼物排队模式
     */
    SVGA_GROUP_ANIM(22),
    /**
     * 互动游戏动画
     */
    INTERACT_ANIM(23),
    /**
     * 互动游戏 队列动画
     */
    INTERACT_GROUP_ANIM(24),
    /**
     * 杀豆龙
     */
    KILL_DRAGON(25),
    FRAME_ANIM(27),
    /**
     * 混沌对战
     */
    CHAOSPK_ANIM(28),
    /**
     * 法尔传说
     */
    FAELV_ANIM(29);

    int mValue;

    AnimType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static AnimType getType(int iType) {
        int animationTypeId = AnimationDownloadManager.getInstance().getAnimationTypeId(iType);
        // This raw id is set to 25 after the lookup, so it resolves to KILL_DRAGON whatever the
        // manager returns; GiftDO.isKillDragon tests the same id.
        if (iType == 10000020) {
            animationTypeId = 25;
        }
        // Mapped ids 21, 22, 23 and 26, and anything outside 1 to 29, match no case and return
        // NULL, so SVGA_GROUP_ANIM and INTERACT_ANIM never come back from this method.
        switch (animationTypeId) {
            case 1:
                return LOVEROCKET;
            case 2:
                return GENERICANIM;
            case 3:
                return FIREWORKSEASON;
            case 4:
                return FLOWERSRAIN;
            case 5:
                return DANCE;
            case 6:
                return SCREENBOMB;
            case 7:
                return CAR;
            case 8:
                return SHIP;
            case 9:
                return PLANE;
            case 10:
                return LOVE_TRAVEL;
            case 11:
                return DIGITAL_ALBUM;
            case 12:
                return LIGHTBURST;
            case 13:
                return PKRESULT;
            case 14:
                return AVATAR_DANCE;
            case 15:
                return UPGRADE_BIG;
            case 16:
                return UPGRADE_SMALL;
            case 17:
                return LABEL;
            case 18:
                return SVGA_ANIM;
            case 19:
                return MP4;
            case 20:
                return BEAN_FANS;
            case 24:
                return INTERACT_GROUP_ANIM;
            case 25:
                return KILL_DRAGON;
            case 27:
                return FRAME_ANIM;
            case 28:
                return CHAOSPK_ANIM;
            case 29:
                return FAELV_ANIM;
        }
        return NULL;
    }

    /**
     * 判断是否是支持的类型
     */
    public static boolean isSupportAnimType(int iType) {
        // Tests the raw id with no manager lookup. Ids 1 to 20 and 23 to 25 pass, 29 passes only
        // while isFaelvAnimateEnabled is on, and 21, 22, 26, 27 and 28 always fail; for example,
        // 27, which is FRAME_ANIM's own value, returns false.
        return (iType >= AnimType.LOVEROCKET.getValue() && iType <= AnimType.BEAN_FANS.getValue()) ||
                (iType >= AnimType.INTERACT_ANIM.getValue() && iType <= AnimType.KILL_DRAGON.getValue())
                || (FAConstant.isFaelvAnimateEnabled() && iType == FAELV_ANIM.getValue());
    }


    public static boolean isSvgaType(int iType) {
        // Goes through getType, so the raw id is first translated by the download manager; the
        // result is true only when that translation yields 18.
        return getType(iType) == SVGA_ANIM;
    }
}
