/*
 * Int constants for message-center repository types; each is a different single bit, and SOURCE
 * retention keeps the annotation out of compiled classes.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.repository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgCenterRepoType {
    int TYPE_CENTER_MAIN = 1 << 1;
    int TYPE_CENTER_UN_FOLLOW = 1 << 2;
    int TYPE_CENTER_LIVE_ROOM_MAIN = 1 << 3;
    int TYPE_CENTER_LIVE_ROOM_UN_FOLLOW = 1 << 4;
    int TYPE_CENTER_FANS = 1 << 6;
    int TYPE_CENTER_LIVE_ROOM_FANS = 1 << 7;
    int TYPE_MINE_ENTRY_MESSAGE = 1 << 5;
    int TYPE_YS_GROUP_MSG_CENTER = 1 << 8;
}
