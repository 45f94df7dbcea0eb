/*
 * Declares a message store whose calls are mostly keyed by a table name and a long offset. It
 * covers bulk and single inserts and paged queries with sender, limit, order, deleted and unread
 * filters. It also covers read marking, deletion, id lookups, existence and pending checks,
 * counts, and sending through a MsgFetcher. Listeners are added and removed by a String key paired
 * with the listener instance.
 */
package com.zaltatro.dorvatia.allinone.adapter.message;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgListener;
import com.zaltatro.common.msgcenter.send.MsgFetcher;

import java.util.List;

public interface MessageStore {
    long insertAll(List<MsgEntity> msgEntityList);

    List<MsgEntity> queryMessages(String tableName, long offset, long senderId, int limit, boolean desc, boolean withDeleted, boolean unreadOnly);

    void sendMessage(long appId, int msgType, String content, long sendTime, int[] tags, MsgFetcher listener);

    boolean updateMessage(long id, String tableName, long offset);

    boolean exists(long sessionId, String tableName, long offset);

    void unregisterListener(String key, MsgListener listener);

    void insert(MsgEntity msg);

    long getLastId(String tableName, long offset);

    void clear();

    void registerListener(String key, MsgListener listener);

    boolean markRead(String tableName, long offset, boolean read);

    boolean deleteMessage(long id, String tableName, long offset);

    int countMessages(long offset, String[] strings, boolean isImage, boolean isGroup);

    long getMaxId(String tableName, long offset, long minId);

    boolean hasMessage(long sessionId, long offset, int type);

    boolean isPending(long kgId, String tableName, long offset, String extra);

    boolean isSent(String tableName, long offset, long maxId);
}
