package com.zaltatro.dorvatia.allinone.common.player;

/**
 * Proxy setting of a host, as the network adapter answers it and PlayerParam hands it to the
 * player. No member is read on this side yet.
 */
public class HttpProxyParam {
}
