package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event;

/**
 * Posted when the lyric view of the room is hidden.
 */
public class LyricHideEvent {
}
