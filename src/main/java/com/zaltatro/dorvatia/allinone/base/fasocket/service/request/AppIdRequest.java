package com.zaltatro.dorvatia.allinone.base.fasocket.service.request;

/**
 * A request that must carry the app id (protocol type) of the channel it is sent on; the channel's
 * protocol handler sets it before sending.
 */
public interface AppIdRequest extends SocketRequest {
    void setAppId(int appId);
}
