package com.zaltatro.dorvatia.allinone.common.socket.common.request;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;

/**
 * A request that never goes on the wire: the socket agent hands it to its own message handling.
 */
public interface LocalRequest extends SocketRequest {
}
