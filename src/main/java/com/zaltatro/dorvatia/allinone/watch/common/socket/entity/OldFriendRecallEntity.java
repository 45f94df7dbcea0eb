package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * The old-friend recall notice (cmd 400304) shown in the chat.
 */
public class OldFriendRecallEntity extends MobileSocketEntity {
    public String content = "";
}
