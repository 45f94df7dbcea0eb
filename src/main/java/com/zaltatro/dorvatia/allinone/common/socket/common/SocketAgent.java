package com.zaltatro.dorvatia.allinone.common.socket.common;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.request.SocketRequest;

/**
 * Stands for one socket channel: opens and closes it, and sends requests on it.
 */
public interface SocketAgent {

    /** Opens the connection (asynchronously) and starts handling messages. */
    void start();

    /** Closes the connection and stops handling messages. */
    void stop();

    void disconnect();

    void send(SocketRequest request);
}
