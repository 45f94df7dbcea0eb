package com.zaltatro.dorvatia.allinone.base.fastream.entity;

import org.json.JSONObject;

/**
 * The room push connection settings: whether push is on, the TCP address and its options, and
 * how long an idle connection is kept before it is closed.
 */
public class ConnectionConfig {

    private boolean pushEnabled;
    private String tcpHost;
    private int tcpPort;
    private String tcpOptions;
    private long keepAliveSeconds;

    /**
     * Returns null for a null object.
     */
    public static ConnectionConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ConnectionConfig config = new ConnectionConfig();
        config.pushEnabled = json.optInt("pushEnabled") == 1;
        config.tcpHost = json.optString("tcpHost");
        config.tcpPort = json.optInt("tcpPort");
        config.tcpOptions = json.optString("tcpOptions");
        config.keepAliveSeconds = json.optLong("keepAliveSeconds");
        return config;
    }

    /**
     * Push needs the switch and a TCP address.
     */
    public boolean isPushEnabled() {
        return pushEnabled && tcpHost != null && tcpHost.length() > 0 && tcpPort > 0;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getTcpOptions() {
        return tcpOptions;
    }

    public long getKeepAliveSeconds() {
        return keepAliveSeconds;
    }

    @Override
    public String toString() {
        return "ConnectionConfig{pushEnabled=" + pushEnabled + ", tcpHost=" + tcpHost + ", tcpPort=" + tcpPort
                + ", keepAliveSeconds=" + keepAliveSeconds + '}';
    }
}
