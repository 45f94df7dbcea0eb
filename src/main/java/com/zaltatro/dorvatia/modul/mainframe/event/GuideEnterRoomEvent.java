package com.zaltatro.dorvatia.modul.mainframe.event;

/**
 * Asks the home page to guide the user into a live room.
 */
public class GuideEnterRoomEvent {
}
