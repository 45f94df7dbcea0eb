package com.zaltatro.dorvatia.allinone.watch.liveroom.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RedPacketResultEntity;

/**
 * Asks whether the chat is there (or tells it is). RedPacketMessage carries the result of a red
 * packet snatch to the chat's quick-send view.
 */
public class ChatInstanceHolder implements BaseMarker {
    public boolean present;

    public ChatInstanceHolder(boolean present) {
        this.present = present;
    }

    public static class RedPacketMessage implements BaseMarker {
        public long redId;
        public boolean success;
        public int code;
        public String message;
        public RedPacketResultEntity result;
    }
}
