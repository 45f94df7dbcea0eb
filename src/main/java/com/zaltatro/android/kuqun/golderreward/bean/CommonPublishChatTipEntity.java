/*
 * Plain data holder for a chat tip sent to a room: command type, room id, recipient ids, a content
 * string, a list of replacement words, a list of user entries and a server timestamp.
 */
package com.zaltatro.android.kuqun.golderreward.bean;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 公共聊天提示
 */
public class CommonPublishChatTipEntity implements BaseEntity {
    public int cmdType;
    public int roomId;
    /**
     * The list fields start null and content starts as an empty string, so code reading the lists
     * has to check for null.
     */
    public List<Long> receiveKugouIds = null;
    public String content = "";
    public List<String> replaceWords = null;
    public List<Content> contents = null;
    public long serverTime;

    @Override
    public String toString() {
        return "CommonPublishChatTipEntity{" +
                "cmdType=" + cmdType +
                ", roomId=" + roomId +
                ", receiveKugouIds=" + receiveKugouIds +
                ", content='" + content + '\'' +
                ", replaceWords=" + contents +
                ", serverTime=" + serverTime +
                '}';
    }

    /**
     * One user entry in contents, holding an id and a nickname that defaults to an empty string.
     */
    public static class Content implements BaseEntity {
        public long kugouId;
        public String nickName = "";
    }
}
