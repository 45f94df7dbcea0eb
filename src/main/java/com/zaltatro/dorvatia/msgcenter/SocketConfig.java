package com.zaltatro.dorvatia.msgcenter;

/** One server address of the message center, "ip:port" split in two; read by the native side. */
public class SocketConfig {
    public String ip;
    public int port;
}
