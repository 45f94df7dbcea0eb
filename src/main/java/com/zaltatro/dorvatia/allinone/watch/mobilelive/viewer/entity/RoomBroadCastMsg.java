package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * A broadcast line of the room, shown as it is in the chat.
 */
public class RoomBroadCastMsg extends MobileSocketEntity {
    public String content;
}
