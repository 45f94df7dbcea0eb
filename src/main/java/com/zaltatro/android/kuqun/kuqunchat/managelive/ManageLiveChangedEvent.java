package com.zaltatro.android.kuqun.kuqunchat.managelive;

/**
 * Posted when the room's manage-live state changed.
 */
public class ManageLiveChangedEvent {
}
