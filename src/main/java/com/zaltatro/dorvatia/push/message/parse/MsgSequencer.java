package com.zaltatro.dorvatia.push.message.parse;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.push.message.MsgManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the last message id per sequenced tag (the group chats), so that local ids stay above
 * it and messages at or below it count as already handled.
 */
public class MsgSequencer {

    private final MsgManager manager;
    private final ConcurrentHashMap<String, Long> lastSeqIds = new ConcurrentHashMap<>();

    public MsgSequencer(MsgManager manager) {
        this.manager = manager;
    }

    /** Messages of tags that the client builds itself; they are shown but never stored. */
    public static boolean isLocalOnly(MsgEntity msgEntity) {
        return msgEntity != null && MsgHelper.isLocalOnly(msgEntity.tag);
    }

    /** The last id of the tag; until one is set, the largest stored id of the signed-in user. */
    public long getLastSeqId(String tag) {
        if (tag == null) {
            return 0L;
        }
        Long seqId = lastSeqIds.get(tag);
        if (seqId == null) {
            long stored = manager.getLastMsgId(tag, GlobalUser.getKugouId());
            seqId = Math.max(stored, 0L);
            Long current = lastSeqIds.putIfAbsent(tag, seqId);
            if (current != null) {
                seqId = current;
            }
        }
        return seqId;
    }

    public void setLastSeqId(String tag, long seqId) {
        if (tag != null) {
            lastSeqIds.put(tag, seqId);
        }
    }

    /** The message's id is not above the last id of its tag. */
    public boolean isHandled(MsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.tag == null || msgEntity.msgid <= 0) {
            return false;
        }
        return msgEntity.msgid <= getLastSeqId(msgEntity.tag);
    }
}
