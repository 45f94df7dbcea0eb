package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The bubble config a room gets on entering: whether the bubble entrance is shown, and the bubbles
 * whose styles chat messages may refer to by id. Posted on the event bus once it has loaded.
 */
public class ChatBubbleEnterConfigEntity implements BaseEntity {
    /** 1 shows the bubble entrance in the chat input. */
    public int entrance;
    public List<ChatBubbleEntity> bubbles;

    public boolean isEntranceEnabled() {
        return entrance == 1;
    }
}
