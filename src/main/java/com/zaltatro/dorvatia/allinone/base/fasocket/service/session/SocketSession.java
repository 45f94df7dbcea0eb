package com.zaltatro.dorvatia.allinone.base.fasocket.service.session;

import com.zaltatro.dorvatia.allinone.base.fasocket.service.ChannelKey;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;

/**
 * One open socket channel as its handlers see it: the key it was opened under, what it was opened
 * for (room gid, app id = protocol type of the connection) and the packet the handler chain passes
 * on while a received packet runs through it.
 */
public class SocketSession {

    public static class Config {
        private final String gid;
        private final int appId;

        public Config(String gid, int appId) {
            this.gid = gid;
            this.appId = appId;
        }

        public String getGid() {
            return gid;
        }

        public int getAppId() {
            return appId;
        }
    }

    private final ChannelKey socketId;
    private final Config config;
    private SocketPacket passedPacket;

    public SocketSession(ChannelKey socketId, Config config) {
        this.socketId = socketId;
        this.config = config;
    }

    public ChannelKey getSocketId() {
        return socketId;
    }

    public Config getConfig() {
        return config;
    }

    /** Records the packet a handler passes on to the rest of the receive path. */
    public void passOn(SocketPacket packet) {
        this.passedPacket = packet;
    }

    /** The packet passed on since the last call, or null when the handlers dropped it. */
    public SocketPacket takePassed() {
        SocketPacket packet = passedPacket;
        passedPacket = null;
        return packet;
    }
}
