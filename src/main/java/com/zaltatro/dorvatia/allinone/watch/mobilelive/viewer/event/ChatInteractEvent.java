/*
 * Wraps a single chat-interaction socket entity in a final field, so the reference cannot be
 * swapped after construction; a null argument is stored as given.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ChatInteractSocketEntity;

public class ChatInteractEvent implements BaseMarker {
    public final ChatInteractSocketEntity entity;

    public ChatInteractEvent(ChatInteractSocketEntity entity) {
        this.entity = entity;
    }
}
