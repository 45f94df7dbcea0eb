package com.zaltatro.android.kuqun.socket.socket.liveroom.scheduler.entity;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.socket.socket.HostPort;

import java.util.ArrayList;
import java.util.List;

/**
 * The socket scheduler's answer for the room sockets: the addresses to connect to, the socket
 * token (and the back-up token), how long the answer stays valid (age, in milliseconds, counted
 * from lastTimeStamp), its version (pv), the socket type and the protocol type.
 */
public class SocketInfo {

    /** One address; host may carry its port ("host:port") when port is not given apart. */
    public static class Address {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        /** host:port when port is known, else host as it stands. */
        String toText() {
            return port > 0 ? host + ":" + port : host;
        }
    }

    private List<Address> addrs;
    private String soctoken;
    private String backsoctoken;
    private int pv;
    private int age;
    private int socketype;
    private int protocoltype;
    private long lastTimeStamp;

    public List<Address> getAddrs() {
        return addrs;
    }

    public void setAddrs(List<Address> addrs) {
        this.addrs = addrs;
    }

    /** The addresses as one comma-separated text, as they are stored. */
    public String getAddrsAsString() {
        StringBuilder builder = new StringBuilder();
        if (addrs != null) {
            for (Address address : addrs) {
                if (address == null || TextUtils.isEmpty(address.getHost())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(address.toText());
            }
        }
        return builder.toString();
    }

    /** The addresses as host and port; a host that carries ":port" is split. */
    public List<HostPort> getSocketAddr() {
        List<HostPort> result = new ArrayList<>();
        if (addrs == null) {
            return result;
        }
        for (Address address : addrs) {
            if (address == null || TextUtils.isEmpty(address.getHost())) {
                continue;
            }
            String host = address.getHost();
            int port = address.getPort();
            int colon = host.lastIndexOf(':');
            if (port <= 0 && colon > 0 && colon < host.length() - 1) {
                try {
                    port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                } catch (NumberFormatException e) {
                    // not a port: the host stays whole
                }
            }
            result.add(new HostPort(host, port));
        }
        return result;
    }

    public String getSoctoken() {
        return soctoken;
    }

    public void setSoctoken(String soctoken) {
        this.soctoken = soctoken;
    }

    public String getBacksoctoken() {
        return backsoctoken;
    }

    public void setBacksoctoken(String backsoctoken) {
        this.backsoctoken = backsoctoken;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSocketype() {
        return socketype;
    }

    public void setSocketype(int socketype) {
        this.socketype = socketype;
    }

    public int getProtocoltype() {
        return protocoltype;
    }

    public void setProtocoltype(int protocoltype) {
        this.protocoltype = protocoltype;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(long lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }
}
