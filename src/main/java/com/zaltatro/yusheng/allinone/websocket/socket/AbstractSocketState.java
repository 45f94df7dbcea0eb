/*
 * Gives each socket state a toString built from its class name and code.
 */
package com.zaltatro.yusheng.allinone.websocket.socket;

public abstract class AbstractSocketState implements SocketState {

    @Override
    public String toString() {
        return getClass().getName() + "{State:" + getCode() + "}";
    }
}
