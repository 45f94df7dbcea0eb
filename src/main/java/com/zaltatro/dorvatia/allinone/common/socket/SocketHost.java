package com.zaltatro.dorvatia.allinone.common.socket;

/**
 * One socket server to connect to: host name (or address) and port. A host from the server's
 * domain list is a domain name, resolved when connecting; a test host is used as given. state is
 * 1 while the host may be tried.
 */
public class SocketHost {
    public final String host;
    public final int port;
    public final boolean isDomain;
    public int state = 1;

    public SocketHost(String host, int port) {
        this(host, port, false);
    }

    public SocketHost(String host, int port, boolean isDomain) {
        this.host = host;
        this.port = port;
        this.isDomain = isDomain;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
