package com.zaltatro.dorvatia.push.helper;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.push.message.MsgManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages the server kept while the user was offline arrive together under the offline tag;
 * each still names its own chat, so they are stored and dispatched chat by chat.
 */
public class OfflineMsgHandler {

    private OfflineMsgHandler() {
    }

    public static void handle(List<MsgEntity> entities, long uid) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Map<String, List<MsgEntity>> byTag = new LinkedHashMap<>();
        for (MsgEntity entity : entities) {
            if (entity == null || entity.tag == null || entity.tag.length() == 0) {
                continue;
            }
            List<MsgEntity> list = byTag.get(entity.tag);
            if (list == null) {
                list = new ArrayList<>();
                byTag.put(entity.tag, list);
            }
            list.add(entity);
        }
        MsgManager manager = MsgManager.getInstance();
        for (Map.Entry<String, List<MsgEntity>> entry : byTag.entrySet()) {
            manager.dispatchMessages(entry.getKey(), entry.getValue(), uid);
        }
    }
}
