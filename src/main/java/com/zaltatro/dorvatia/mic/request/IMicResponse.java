package com.zaltatro.dorvatia.mic.request;

/**
 * Answer of a mic config request: error 0 with the parsed data on success, otherwise the server's
 * or the network's error code.
 */
public interface IMicResponse {
    void onResponse(int error, Object data);
}
