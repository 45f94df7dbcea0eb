package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A star's connect-mic queue: its users, their total count, the price of a connect request and
 * whether the star takes requests now (canConnect 1).
 */
public class ConnectMicUserListEntity implements BaseEntity {
    public List<ConnectMicUserEntity> userList;
    public int totalCount;
    public int price;
    public int canConnect;

    public boolean canConnectMic() {
        return canConnect == 1;
    }
}
