/*
 * Names the integer message type codes as constants inside a source-only annotation. Every
 * annotation member is implicitly public static final, so the two entries without modifiers are
 * constants like the rest. No two entries share a value, but they are not declared in numeric
 * order, so look a value up by its number rather than by its position.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files, and its constants are inlined at each
 * use.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IMsgType {
    // 内部标识未知的消息
    public int MSG_TYPE_UNKNOW = -1;
    // 内部标识第一条消息的警告消息
    public int MSG_TYPE_FIRST_WARN = -0x000F423F;
    // 文本消息
    public static final int MSG_TYPE_TEXT = 0;
    // 图片消息
    public static final int MSG_TYPE_IMG = 1;
    // 视频消息
    public static final int MSG_TYPE_VIDEO = 2;
    // 语音消息
    public static final int MSG_TYPE_VOICE = 4;
    // 官方消息
    public static final int MSG_TYPE_OFFICIAL_MSG = 5;
    /**
     * Deprecated but still declared, so 7 stays a defined type and each use draws a compiler
     * warning.
     */
    @Deprecated
    public static final int MSG_TYPE_ENTER_ROOM = 7;
    public static final int MSG_TYPE_FARM_GAME_MSG = 8;
    /**
     * 11 is declared before 10; declaration order does not follow the values.
     */
    public static final int MSG_TYPE_GIFT_MSG = 11;
    // 图文混排消息
    public static final int MSG_TYPE_IMAGE_TEXT_MSG = 10;
    public static final int MSG_TYPE_PROMOTE_MSG = 12;
    public static final int MSG_TYPE_NOTICE_MSG = 14;
    //派对房消息
    public static final int MSG_TYPE_PARTY_ROOM_MSG = 15;
    //漂流瓶 独立消息
    public static final int MSG_TYPE_BOTTLE_MSG = 16;
    public static final int MSG_TYPE_VOICE_CALL_SHARE_MSG = 17;
    //连麦记录 独立消息
    public static final int MSG_TYPE_VOICE_CALL_RECORD_MSG = 18;
    //麦序消息 独立自定义消息
    public static final int MSG_TYPE_MP_INVITE_MSG = 21;
    public static final int MSG_TYPE_MP_NOTIFY_MSG = 22;
    /**
     * 20 comes after 21 and 22 here.
     */
    public static final int MSG_TYPE_VOICE_CALL_MATCH_RECORD_MSG = 20;
    //老虎机消息
    public static final int MSG_TYPE_SLOT_MACHINE_MSG = 23;
    //独立消息 麦序邀请上麦
    public static final int MSG_TYPE_MATCH_MP_INVITE_MSG = 24;
    public static final int MSG_TYPE_MATCH_MP_NOTIFY_MSG = 25;
    //独立消息 关注信息
    public static final int MSG_TYPE_FOLLOWING_MSG = 27;
    //独立消息 有礼送
    public static final int MSG_TYPE_LIMIT_GIFT_ASSIST = 28;
    // 直播通知 独立消息
    public static final int MSG_TYPE_LIVE_NOTICE = 38;
    // 组队系统消息
    public static final int MSG_TYPE_GROUP_SYS_MSG = 40;
    public static final int MSG_TYPE_GROUP_SYS_MSG_2 = 41;
    // 私密房间邀请消息
    public static final int MSG_TYPE_PRIVATE_1V1_INVITE = 42;
    public static final int MSG_TYPE_PRIVATE_1V1_CALLBACK = 43;
    // 直播通知-私人消息
    public static final int MSG_TYPE_LIVE_NOTICE_PRIVATE = 44;
    // 游戏房-星牌
    public static final int MSH_TYPE_STAR_CARD_GAME_PLAY_OLD = 119;
    public static final int MSH_TYPE_STAR_CARD_GAME_PLAY = 120;
    //AI歌曲更换音色后的消息
    public static final int MSG_TYPE_AI_SONG_TIMBRE_SELECTED = 121;
    //图片类型消息，打开h5页面
    public static final int MSG_TYPE_PIC_OPEN_WEB = 122;
    //video party room msg
    public static final int MSG_TYPE_VIDEO_PARTY_ROOM_MSG = 36;
    /**
     * 117 follows the group from 119 to 122, and 36 sits just above it.
     */
    public static final int MSG_TYPE_YS_ANCHOR_GREET = 117;
}
