package com.zaltatro.dorvatia.allinone.base.fasocket.service.connection;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.config.SocketConfig;

/**
 * The view of a connection its listeners get: what it is connected with.
 */
public interface ConnectionManager {
    /** The address and protocol type in use, or null while not connected. */
    SocketConfig getState();
}
