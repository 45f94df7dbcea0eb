package com.zaltatro.android.kuqun.kuqunchat.event;

/**
 * Posted when the user confirmed leaving the live.
 */
public class LiveExitConfirmEvent {
}
