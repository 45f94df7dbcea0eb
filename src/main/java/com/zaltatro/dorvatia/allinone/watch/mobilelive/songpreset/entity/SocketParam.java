package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.socket.SocketHost;

import java.util.List;

/**
 * The socket address a room connects to, as the socket address request returns it. When the
 * request gives no address, the default instance takes the first configured socket host.
 */
public class SocketParam implements BaseEntity {
    private String socketIp;

    public String getSocketIp() {
        return socketIp;
    }

    public static SocketParam generateDefaultInstance() {
        SocketParam param = new SocketParam();
        List<SocketHost> hosts = FAConstant.getSocketHosts();
        if (hosts != null && !hosts.isEmpty() && hosts.get(0) != null) {
            param.socketIp = hosts.get(0).getHost();
        }
        return param;
    }
}
