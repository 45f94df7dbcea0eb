/*
 * Holds follow and interaction flags plus tip texts for a message; a flag counts as set only when
 * it equals 1.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

/**
 * 关注相关信息
 */
public abstract class MsgFollowInfo {

    public int followOnEach;
    public int interactiveTag;
    public int followOnOther;
    public int subMsgType;
    public String receiverTips;
    public String sendTips;

    //互为粉丝或者互动过 ，视为已关注过
    public boolean isNoFriendUserMsg() {
        // True only when neither flag equals 1; any other value counts as unset.
        return followOnEach != 1
                && interactiveTag != 1;
    }

    public boolean isFollowOnOther() {
        return followOnOther == 1;
    }
}
