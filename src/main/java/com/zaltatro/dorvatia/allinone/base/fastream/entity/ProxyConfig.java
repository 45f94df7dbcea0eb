package com.zaltatro.dorvatia.allinone.base.fastream.entity;

/**
 * 代理参数: the carrier proxy a stream is pulled through, copied into the player's
 * HttpProxyParam by ParamConverter.
 */
public class ProxyConfig {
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
