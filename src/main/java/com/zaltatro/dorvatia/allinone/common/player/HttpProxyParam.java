package com.zaltatro.dorvatia.allinone.common.player;

/**
 * Proxy setting of a host, as the network adapter answers it and PlayerParam hands it to the
 * player: the carrier proxy a stream is pulled through (ParamConverter copies it from the
 * stream's ProxyConfig).
 */
public class HttpProxyParam {
    public int proxyType;
    public String spid;
    public String spkey;
    public String host;
    public String phoneNub;
    public String userAgent;
    public String imsi;
    public String proxyIP;
    public int proxyPort;
}
