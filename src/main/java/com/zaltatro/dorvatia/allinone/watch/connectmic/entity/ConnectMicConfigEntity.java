package com.zaltatro.dorvatia.allinone.watch.connectmic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import java.util.List;

/**
 * The connect-mic config of a room: whether the entrance shows, its price and recharge hints, and
 * the state of the current connection, which the mic status socket messages keep up to date.
 */
public class ConnectMicConfigEntity implements BaseEntity {
    public boolean show;
    /** True when the star turned connecting on (linkCfg). */
    public boolean starConfig;
    public boolean supportAnonymous;
    public boolean reportLog;
    public boolean manager;
    /** The star may invite viewers to the mic. */
    public boolean inviteSwitch;
    /** The star may set the price of connecting. */
    public boolean setPriceSwitch;
    public int price;
    public String tips = "";
    public List<String> bizTopicTpl;
    /** Seconds between two heartbeats of a connection. */
    public int heartbeatTime;
    public int maxFailCount;
    /** Seconds that the shown connection time may differ from the heartbeat's before it is reset. */
    public int allowDiff;
    public long mustRechargeCoins;
    public long shouldRechargeCoins;
    /** Minutes of connection that shouldRechargeCoins pays for. */
    public int shouldRechargeTime;
    public String encryptId = "";

    /** The current connection; connectId is empty while nobody is connected. */
    public String connectId = "";
    public long currentKugouId;
    public long currentStarKugouId;
    public long userDorvatiaId;
    public int anonymous;
    public String currentUserLogo = "";
    public String currentEncryptId = "";
    public String nickName = "";
    public int linkedTime;
    public int remainTime;
    private String currentTopic = "";

    public boolean isFree() {
        return price <= 0;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isInviteSwitch() {
        return inviteSwitch;
    }

    public boolean isSetPriceSwitch() {
        return setPriceSwitch;
    }

    public boolean canConnect() {
        return starConfig;
    }

    public boolean isConnecting() {
        return connectId != null && connectId.length() > 0;
    }

    public boolean isMySelfConnecting() {
        return isConnecting() && currentKugouId == GlobalUser.getKugouId();
    }

    public boolean isAnonymous() {
        return anonymous == 1;
    }

    public String getCurrentTopic() {
        return currentTopic == null ? "" : currentTopic;
    }

    public void setCurrentTopic(String currentTopic) {
        this.currentTopic = currentTopic;
    }

    public int getMaxFailCount() {
        return maxFailCount;
    }

    public long getMustRechargeCoins() {
        return mustRechargeCoins;
    }

    public long getShouldRechargeCoins() {
        return shouldRechargeCoins;
    }

    /** The balance to recharge to: the one that pays for the suggested connection time. */
    public long getRechargeTargetCoins() {
        return shouldRechargeCoins;
    }
}
