package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * Base of the socket messages of the mobile live room. The command, room, sender, receiver and
 * ext fields it shares with the mini-program messages come from the same base.
 */
public class MobileSocketEntity extends com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity.MobileSocketEntity {
}
