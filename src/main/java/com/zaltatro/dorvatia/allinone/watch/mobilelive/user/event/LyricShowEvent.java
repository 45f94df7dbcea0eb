package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.event;

/**
 * Posted when the lyric view of the room is shown.
 */
public class LyricShowEvent {
}
