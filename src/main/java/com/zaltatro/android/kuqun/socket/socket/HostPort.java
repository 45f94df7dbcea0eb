/*
 * Describes one server address with its connection options, compared by host and port only.
 */
package com.zaltatro.android.kuqun.socket.socket;

public class HostPort {
    /**
     * host and port are final and form the identity used by equals and hashCode; the other fields
     * can change without affecting it.
     */
    public final String host;
    public final int port;
    public boolean useSsl = false;
    /**
     * Defaults to 1 when not set.
     */
    public int weight = 1;
    public int timeout;
    public String tag;
    /** Use state of the address; the domain list marks cached addresses 1 when it hands them out again. */
    public int state;

    public HostPort(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public HostPort(String host, int port, boolean useSsl) {
        this.host = host;
        this.port = port;
        this.useSsl = useSsl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HostPort hostPort = (HostPort) o;

        // useSsl, weight, timeout, tag and state are ignored, so the same host and port with and
        // without SSL count as one entry in a set.
        if (port != hostPort.port) return false;
        return host != null ? host.equals(hostPort.host) : hostPort.host == null;
    }

    @Override
    public int hashCode() {
        // Combines with the usual 31 multiplier, a null host counting as 0; for a host hash h and
        // port 80 the result is 31 * h + 80.
        int result = host != null ? host.hashCode() : 0;
        result = 31 * result + port;
        return result;
    }
}
