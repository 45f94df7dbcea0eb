package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells how a play list shows its game rooms (PlayTogetherAdapter's list type,
 * handed to GameRoomViewHolder).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlayListType {
}
