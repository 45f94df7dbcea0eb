package com.zaltatro.dorvatia.allinone.watch.common.socket.entity;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * Base of a socket message read from its JSON: the command, room, sender and receiver fields of
 * the envelope; subclasses add the content of their command.
 */
public class SocketEntity extends MobileSocketEntity {
}
