package com.zaltatro.dorvatia.msgcenter;

/**
 * What MsgCenter.start hands the native message center: the servers to connect to, who connects
 * (app id, project id, module id, user id, client version, device id) and the access token with
 * its expiry time. The native side reads the fields by name.
 */
public class MsgCenterConfig {
    public SocketConfig[] socketConfig;
    public int appId;
    public int pid;
    public long kid;
    public long uid;
    public String ver;
    public String dev;
    public String token;
    public long et;
}
