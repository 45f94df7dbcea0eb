package com.zaltatro.dorvatia.allinone.watch.common.socket;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

/**
 * Turns a decoded socket packet into the message object the room's handlers take, or null when the
 * packet maps to none.
 */
public interface SocketConverter {
    Object convert(SocketPacket packet);
}
