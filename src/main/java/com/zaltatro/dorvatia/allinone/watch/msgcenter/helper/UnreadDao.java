/*
 * Contract for marking messages read and counting unread messages per chat and overall.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

/**
 * 未读数据访问接口
 */
public interface UnreadDao {
    void markRead(long fromUid, String targetId, long originalMsgId, boolean isGroupChat);

    int getUnreadCount(long ts, String tag, long toUid);

    int getUnreadTotal(String accountId, long msgCenterTargetType);
}
