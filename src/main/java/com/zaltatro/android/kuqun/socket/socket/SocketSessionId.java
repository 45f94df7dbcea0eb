/*
 * Keeps one process-wide socket session id in a static field and logs every read and write under
 * the socket_test tag.
 */
package com.zaltatro.android.kuqun.socket.socket;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

public class SocketSessionId {
    private static String socksId = "";

    /**
     * Resets to the empty string, not null, so getSocksId returns an empty string after a clear.
     */
    public static void clearSocksId() {
        socksId = "";
        Logger.log("socket_test", "clear socksid");
    }

    public static String getSocksId() {
        Logger.log("socket_test", "get socksid: " + socksId);
        return socksId;
    }

    public static void setSocksId(String socksId) {
        SocketSessionId.socksId = socksId;
        Logger.log("socket_test", "set socksid: " + socksId);
    }
}
