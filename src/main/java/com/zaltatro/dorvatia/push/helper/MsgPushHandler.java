package com.zaltatro.dorvatia.push.helper;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.msgcenter.entity.MsgHelper;
import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.push.message.MsgManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the messages of a message sync and routes them by tag as pushed messages are routed:
 * command messages start the push service, revoke messages or run as protocol commands, notices
 * go to the notice handling, offline messages to their chats, the rest are stored and dispatched.
 */
public class MsgPushHandler extends MessageSyncHelper.MessageSyncListener {

    private static final String TAG = "MsgPushHandler";

    @Override
    public void onFail() {
        AppLog.debug(TAG, "message sync failed");
    }

    @Override
    public void onMessages(List<MsgEntity> list, long kugouId) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<String, List<MsgEntity>> byTag = new LinkedHashMap<>();
        for (MsgEntity entity : list) {
            if (entity == null || entity.tag == null || entity.tag.length() == 0) {
                continue;
            }
            List<MsgEntity> tagList = byTag.get(entity.tag);
            if (tagList == null) {
                tagList = new ArrayList<>();
                byTag.put(entity.tag, tagList);
            }
            tagList.add(entity);
        }
        MsgManager manager = MsgManager.getInstance();
        for (Map.Entry<String, List<MsgEntity>> entry : byTag.entrySet()) {
            String tag = entry.getKey();
            List<MsgEntity> entities = entry.getValue();
            if (MsgHelper.isCommandTag(tag)) {
                if (MsgHelper.containsStartMsg(entities)) {
                    PushManager.getInstance().start();
                }
                if (MsgHelper.containsRevokeMsg(entities)) {
                    manager.handleRevokedMessages(entities, kugouId);
                }
                if (MsgHelper.containsCommandMsg(entities)) {
                    handleCommandMessages(entities);
                }
            } else if (MsgHelper.isNoticeTag(tag)) {
                manager.handleNoticeMessages(entities, kugouId);
            } else if (MsgHelper.isOfflineTag(tag)) {
                OfflineMsgHandler.handle(entities, kugouId);
            } else {
                manager.dispatchMessages(tag, entities, kugouId);
            }
        }
    }

    /** Hands the protocol commands among the messages to the listeners of the command tag. */
    public static void handleCommandMessages(List<MsgEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        List<MsgEntity> commands = new ArrayList<>();
        for (MsgEntity entity : entities) {
            if (MsgHelper.isCommandMsg(entity)) {
                commands.add(entity);
            }
        }
        if (commands.isEmpty()) {
            return;
        }
        MsgManager.getInstance().dispatchMsgBatch(MsgHelper.COMMAND_TAG, commands.toArray(new MsgEntity[0]), 0);
    }
}
