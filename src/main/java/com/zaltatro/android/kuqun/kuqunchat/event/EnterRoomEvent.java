package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted to enter the team's room from the team page.
 */
public class EnterRoomEvent {
}
