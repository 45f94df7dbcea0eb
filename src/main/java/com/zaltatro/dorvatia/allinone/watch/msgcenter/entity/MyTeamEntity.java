/*
 * Holds the team-messages row, whose public fields are filled in directly by the code that builds
 * it. Each getter returns its field unchanged, the box resource is always 0, and the fixed entity
 * type picks the row's holder.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

/**
 * Message-center row of the user's team messages. The entity type is the view type MessageAdapter
 * builds the row's holder for.
 */
public class MyTeamEntity extends BaseMsgCenterItem {
    public long msgid;
    public String tag;
    public String avatarUrl;
    public long uid;
    public String nickName;
    public String subTitle;
    /** Seconds. */
    public long timeStamp;
    public int unreadCount;

    @Override
    public int getEntityType() {
        // This value shares one space with the other rows' types (3, 4, 12, 13 among them), so it
        // must stay distinct or the adapter would build the wrong holder.
        return 7;
    }

    @Override
    public long getMsgid() {
        return msgid;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public String getNickNameTitle() {
        return nickName;
    }

    @Override
    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int getBoxResId() {
        return 0;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
