/*
 * Exposes VipManager through the Counter interface. The count maps to the VIP level and the limit
 * to the cloaking status; increment clears both values, and resetCount starts a new fetch from the
 * server.
 */
package com.zaltatro.dorvatia.allinone.provider.vip;

import com.zaltatro.dorvatia.allinone.adapter.counter.Counter;

public class VipProvider implements Counter {
    @Override
    public int getCount() {
        return VipManager.getInstance().getLevel();
    }

    @Override
    public void setCount(int level) {
        VipManager.getInstance().setLevel(level);
    }

    @Override
    public int getLimit() {
        return VipManager.getInstance().getCloakingStatus();
    }

    @Override
    public void setLimit(int limit) {
        VipManager.getInstance().setCloakingStatus(limit);
    }

    @Override
    public void increment() {
        VipManager.getInstance().clear();
    }

    @Override
    public void resetCount() {
        VipManager.getInstance().requestVipInfo();
    }
}
