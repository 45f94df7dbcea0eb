package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.common.msgcenter.entity.MsgEntity;

/**
 * Builds the local messages that the room shows in its message list without sending them (tips,
 * notices, follow cards): a message of the given group, type and user, stamped with the current
 * time and marked local.
 */
public class KuqunMsgBuilder {

    public static KuqunMsgEntityForUI getMsgForUI(int groupId, int msgType, long userId) {
        return getMsgForUI(groupId, msgType, userId, null);
    }

    /**
     * message is the JSON body of the message; the ui entity parses it as it parses a received
     * one, so a msgtype inside the body wins over msgType.
     */
    public static KuqunMsgEntityForUI getMsgForUI(int groupId, int msgType, long userId, String message) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.groupId = groupId;
        msgEntity.groupIdLong = groupId;
        msgEntity.msgtype = msgType;
        msgEntity.uid = userId;
        // Seconds, as the sent messages carry them.
        msgEntity.addtime = System.currentTimeMillis() / 1000;
        msgEntity.message = message;
        KuqunMsgEntityForUI msg = new KuqunMsgEntityForUI(msgEntity);
        msg.setGroupid(groupId);
        msg.islocal = true;
        return msg;
    }

    public static KuqunMsgEntityForUI buildLocalMessage(int groupId, int msgType, long userId, String message) {
        return getMsgForUI(groupId, msgType, userId, message);
    }
}
