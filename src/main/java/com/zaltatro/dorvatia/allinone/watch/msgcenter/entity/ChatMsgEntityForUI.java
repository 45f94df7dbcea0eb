package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message as the chat page shows it: the stored message plus what the page parsed from it
 * (content, media, extension, send state).
 */
public class ChatMsgEntityForUI extends MsgEntityBaseForUI implements Comparable<MsgEntity> {
    /**
     * Set only on the local card message (MsgEntityFactory.createCardMsg); not part of message.
     */
    public ChatCardEntity chatCardEntity;
    /**
     * Adapter position at the last bind.
     */
    public int mPosition;

    public ChatMsgEntityForUI() {
    }

    public ChatMsgEntityForUI(MsgEntity msg) {
        super(msg);
    }

    /**
     * Wraps each message (a null message is skipped); messages that already are
     * ChatMsgEntityForUI are kept as they are.
     */
    public static List<ChatMsgEntityForUI> changeMsgEntitys(List<MsgEntity> list) {
        List<ChatMsgEntityForUI> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (MsgEntity msg : list) {
            if (msg == null) {
                continue;
            }
            result.add(msg instanceof ChatMsgEntityForUI ? (ChatMsgEntityForUI) msg : new ChatMsgEntityForUI(msg));
        }
        return result;
    }

    public static List<ChatMsgEntityForUI> changeMsgEntitys(MsgEntity[] list) {
        List<MsgEntity> msgs = new ArrayList<>();
        if (list != null) {
            for (MsgEntity msg : list) {
                msgs.add(msg);
            }
        }
        return changeMsgEntitys(msgs);
    }
}
