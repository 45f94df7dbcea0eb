/*
 * Mutable record of one request measurement: host, status code, IP and delay. Its toString joins
 * the four values with commas after the text "RequestDelay is ".
 */
package com.zaltatro.common.network;

public class RequestDelay {
    private String host;
    private int status;
    private String ip;
    /**
     * Stays -1 until setDelay is called, and toString prints it as is.
     */
    private long delay = -1;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("RequestDelay is ");
        builder.append(host);
        builder.append(", ");
        builder.append(status);
        builder.append(", ");
        builder.append(ip);
        builder.append(", ");
        builder.append(delay);

        return builder.toString();
    }
}
