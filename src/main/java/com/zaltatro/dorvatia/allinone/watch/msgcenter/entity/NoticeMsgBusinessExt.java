package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Extension of a notice message (NoticeMsgParser copies the protobuf into it): subType says which
 * notice (2 became friends, 17 a heart during a voice call, 23 the in-app float notice, ...); the
 * other fields are those that notice needs: the two users, the intimacy state, the voice call
 * connection and the text, title and link to show.
 */
public class NoticeMsgBusinessExt extends MsgFollowInfo implements BaseEntity {
    public int subType;
    public int type;

    // ---- the two users ----
    public long fromKugouId;
    public String fromName = "";
    public String fromLogo = "";
    public long toKugouId;
    public String toName = "";
    public String toLogo = "";

    // ---- intimacy and friendship ----
    public int currentLevel;
    public long currentIntimacy;
    public int intimacyPercent;
    public long intimacy;
    public int isFriend;
    public String friendTips = "";
    public int followType;
    public int limitType;

    // ---- voice call ----
    public int connectId;
    public String channelId = "";
    public long linkedTime;
    public long remainTime;
    public long operateTime;
    public long inCome;
    public int fromCommentType;
    public int toCommentType;

    // ---- what is shown ----
    public String content = "";
    public int num;
    public String title = "";
    public String url = "";
}
