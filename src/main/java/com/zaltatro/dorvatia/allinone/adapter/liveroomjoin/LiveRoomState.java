/*
 * Declares an int status, two boolean queries and a reset call.
 */
package com.zaltatro.dorvatia.allinone.adapter.liveroomjoin;

public interface LiveRoomState {
    int getStatus();

    boolean isConnected();

    boolean isLive();

    void reset();
}
