/*
 * Exposes SocketFlags.getChatServers() as a constant, read once when the interface initializes.
 */
package com.zaltatro.android.kuqun.socket;

import com.zaltatro.android.kuqun.socket.socket.SocketFlags;

public interface ChatServers {

    String servers = SocketFlags.getChatServers();

}
