/*
 * Lists the int codes that tag each entry in the message-center list. SOURCE retention keeps the
 * annotation out of the compiled classes, while the constants are still compiled into callers. The
 * codes are sparse and not declared in numeric order (13 comes after 14), so a range check over
 * them would misfire.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息中心会话类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MsgCenterType {
    /**
     * 不知道是什么类型
     */
    int TYPE_CENTER_UNKNOW = -1;
    /**
     * 会话
     */
    int TYPE_CENTER_CONVERSATION = 1;
    /**
     * 未关注聊天盒子
     */
    int TYPE_CENTER_UNFOLLOW_BOX = 2;
    /**
     * 系统消息盒子
     */
    int TYPE_CENTER_SYSTEM_BOX = 3;
    /**
     * 短视频盒子
     */
    int TYPE_CENTER_SHORTVIDEO_BOX = 4;


    /**
     * 农场游戏盒子
     */
    int TYPE_CENTER_FARM_GAME_BOX = 8;

    /**
     * Pk消息盒子
     */
    @Deprecated
    int TYPE_CENTER_TEAM_PK_BOX = 7;

    /**
     * No constant uses 5, 6 or 9, so the codes are not contiguous.
     */
    int TYPE_CENTER_COW_GAME_BOX = 10;

    /**
     * 派对分享
     */
    @Deprecated
    int TYPE_PARTY_SHARE = 11;

    /**
     * 瓶子
     */
    int TYPE_CENTER_BOTTLE_BOX = 12;

    /**
     * 互动消息盒子
     */
    int TYPE_CENTER_INTERACTIVE_MSG_BOX = 14;

    /**
     * 老虎机
     */
    int TYPE_CENTER_SLOT_MACHINE_BOX = 13;

    /**
     * 系统消息——YS群通知
     */
    int TYPE_CENTER_YS_GROUP = 15;
    /**
     * 系统消息——YS通知
     */
    int TYPE_CENTER_YS_NOTIFY = 16;


    int TYPE_PRIVATE_CHAT_ENTER = 17;
}
