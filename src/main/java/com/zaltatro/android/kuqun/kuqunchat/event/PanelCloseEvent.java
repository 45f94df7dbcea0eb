package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted to close the open bottom panels of the room.
 */
public class PanelCloseEvent {
}
