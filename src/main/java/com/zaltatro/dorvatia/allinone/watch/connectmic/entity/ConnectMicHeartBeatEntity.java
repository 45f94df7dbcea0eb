package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The reply to a connect-mic heartbeat: whether the viewer is still the one connected, the seconds
 * connected so far, and the balance prompts (a forced recharge, a popup text or a toast text).
 */
public class ConnectMicHeartBeatEntity implements BaseEntity {
    /** 1 while the user who sent the heartbeat is the one on the mic. */
    public int connectSelf;
    public int linkedTime;
    /** 1 when the balance is used up and the user must recharge to stay connected. */
    public int mustRecharge;
    public String balancesPopup = "";
    public String balancesToast = "";

    public boolean isConnectSelf() {
        return connectSelf == 1;
    }

    public boolean mustShowRechargeDialog() {
        return mustRecharge == 1;
    }
}
