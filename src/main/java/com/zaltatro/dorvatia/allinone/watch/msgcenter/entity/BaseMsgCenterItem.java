/*
 * Abstract row model for a message-center list. Subclasses supply identity and display data
 * through the abstract getters, while the optional live, online, group and chat properties fall
 * back to neutral defaults here. Equality and hash code depend only on the concrete class and
 * getTag(), so two items of the same class with the same tag are treated as one entry in
 * collections.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.text.TextUtils;

public abstract class BaseMsgCenterItem {
    public abstract int getEntityType();

    public abstract long getMsgid();//消息id

    public abstract String getTag();//会话标识

    public abstract String getAvatarUrl();

    public abstract long getUid();//用户id

    public abstract String getNickNameTitle();//名称

    public abstract String getSubTitle();

    public abstract long getTimeStamp();//时间戳

    public abstract int getBoxResId();

    public abstract int getUnreadCount();

    public boolean isFans() {
        return false;
    }

    /**
     * Defaults to true, so subclasses without a send state report success.
     */
    public boolean isSendSuccessOrDel() {
        return true;
    }

    public boolean isSending() {
        return false;
    }

    public int getOnlineStatus() {
        return 0;
    }

    public int getLiveStatus() {
        return 0;
    }

    public int getYsLiveStatus() {
        return 0;
    }

    public String getLiveStatusText() {
        return "";
    }

    public int getYsKugouId() {
        return 0;
    }

    public int getRoomId() {
        return 0;
    }

    public long getTargetId() {
        return -1;
    }

    public long getGroupId() {
        return 0;
    }

    public int getChaType() {
        return 0;
    }

    public int getChatSubType() {
        return 0;
    }

    public long getGroupKugouId() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseMsgCenterItem that = (BaseMsgCenterItem) o;
        // TextUtils.equals counts two null tags as equal, which matches hashCode returning 0 for a
        // null tag.
        return TextUtils.equals(this.getTag(), that.getTag());
    }

    @Override
    public int hashCode() {
        String tag = getTag();
        return tag != null ? tag.hashCode() : 0;
    }
}
