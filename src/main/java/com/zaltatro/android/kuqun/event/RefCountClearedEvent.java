package com.zaltatro.android.kuqun.event;

/**
 * Posted when the room's pending dialogs and tasks have all finished (the pending count is back
 * to zero), so that work held back for them can go on.
 */
public class RefCountClearedEvent {
}
