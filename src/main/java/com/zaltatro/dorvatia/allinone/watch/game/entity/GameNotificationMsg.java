package com.zaltatro.dorvatia.allinone.watch.game.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A notice of the room's game shown as a line of the chat.
 */
public class GameNotificationMsg extends MobileSocketEntity {
    public String content;
}
