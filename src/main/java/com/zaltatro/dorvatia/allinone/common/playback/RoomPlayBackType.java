package com.zaltatro.dorvatia.allinone.common.playback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an int that holds a room playback type: 1 is a replay of the room's live stream, any other
 * value is no playback (RoomPlayBackHelper).
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface RoomPlayBackType {
}
