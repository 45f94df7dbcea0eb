package com.zaltatro.dorvatia.pro.base;

/**
 * Why a protocol request failed: no answer over the network, an answer the client could not use,
 * or an error code from the server.
 */
public enum ProtocolErrorType {
    network,
    protocol,
    server
}
