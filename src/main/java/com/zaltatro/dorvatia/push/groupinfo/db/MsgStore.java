package com.zaltatro.dorvatia.push.groupinfo.db;

import android.content.Context;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

import java.util.List;

/**
 * The message store of the signed-in app: one MessageDao over the fxmsg database, shared by all
 * callers.
 */
public class MsgStore {

    private static volatile MsgStore instance;

    private final MessageDao messageDao;

    private MsgStore(Context context) {
        messageDao = new MessageDao(new MsgDbHelper(context.getApplicationContext()));
    }

    public static MsgStore getInstance(Context context) {
        if (instance == null) {
            synchronized (MsgStore.class) {
                if (instance == null) {
                    instance = new MsgStore(context);
                }
            }
        }
        return instance;
    }

    /** Stored messages of the tag below fromMsgId (all when 0), newest first. */
    public List<MsgEntity> queryMessages(String tag, long uid, long fromMsgId, int limit, boolean filterDelete,
                                         boolean filterSecretMsg, boolean includeZeroMsg) {
        return messageDao.queryMessages(tag, uid, fromMsgId, limit, filterDelete, filterSecretMsg, includeZeroMsg);
    }

    /**
     * Removes the row a message had under its local id, once it is stored again (resent, or
     * confirmed under its server id); the number of rows removed.
     */
    public long getMaxId(String tag, long uid, long msgId) {
        return messageDao.deleteByTagAndMsgId(tag, uid, msgId);
    }

    /** The stored message of the signed-in user with the request id. */
    public MsgEntity findMessage(String requestId, long myuid) {
        return messageDao.findByRequestId(requestId, myuid);
    }

    public long insertAll(List<MsgEntity> list) {
        return messageDao.insertEntities(list);
    }

    /** The message is stored and its send did not fail nor is still running. */
    public boolean isSent(String tag, long uid, long msgId) {
        long sendState = messageDao.getSendState(tag, uid, msgId);
        return sendState >= 0 && MsgEntityBaseForUI.isSendSuccess((int) sendState);
    }

    /** Writes the new body of a stored message. */
    public boolean isPending(long uid, String tag, long msgId, String message) {
        return messageDao.updateMessageText(uid, tag, msgId, message);
    }

    /** Marks the message as the last of the tag's history: nothing older is on the server. */
    public boolean updateMessage(long uid, String tag, long msgId) {
        return messageDao.markLast(uid, tag, msgId);
    }

    public long getLastMsgId(String tag, long myuid) {
        return messageDao.getMaxMsgId(tag, myuid);
    }

    /**
     * After messages of the tag were deleted, its newest remaining message becomes the last one,
     * from which the list shows the chat's preview and unread mark.
     */
    public void syncRedPoint(long uid, String tag) {
        MsgEntity latest = messageDao.getLatestMessageByTag(tag, uid, true);
        if (latest != null) {
            messageDao.markLast(uid, tag, latest.msgid);
        }
    }

    public long insertMsgs(List<MsgEntityBaseForUI> msgList) {
        return messageDao.insertAll(msgList);
    }

    public long insertMsg(MsgEntityBaseForUI msg) {
        return messageDao.insert(msg);
    }

    /** The dao over the fxmsg table, for the queries that the message center's helper runs itself. */
    public MessageDao getMessageDao() {
        return messageDao;
    }
}
