/*
 * Event carrying a batch of conversations, each a SimpleConversationEntity pairing a message tag
 * with a message center type code, plus a type field that starts at 0.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;

import java.util.ArrayList;
import java.util.List;

public class ConversationBatchEvent implements BaseMarker {
    /**
     * The reference is final but the contents are not, so the list is never null and is filled
     * after construction.
     */
    public final List<SimpleConversationEntity> conversations = new ArrayList();
    public int type = 0;

    public static class SimpleConversationEntity implements BaseEntity {
        public final String msgTag;
        public final int msgCenterType;

        public SimpleConversationEntity(String msgTag, int msgCenterType) {
            this.msgTag = msgTag;
            this.msgCenterType = msgCenterType;
        }
    }
}
