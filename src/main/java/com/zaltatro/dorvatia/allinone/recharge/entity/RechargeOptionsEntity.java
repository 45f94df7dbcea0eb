package com.zaltatro.dorvatia.allinone.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One recharge amount the user can pick: the money (yuan) and the coins it buys, with the
 * presents that come with it. localType 1 marks the entry where the user types the amount.
 */
public class RechargeOptionsEntity implements BaseEntity {
    public long money;
    public long coins;
    public List<RechargeOptionsPresentEntity> presentList;
    public RechargeOptionsPresentEntity firstRechargePack;

    /** 1 for the custom-amount entry, 0 for a fixed amount; set on the client. */
    public int localType;
    /** Whether the custom-amount entry shows its hint text; set on the client. */
    public boolean showCoustomText;

    /** The present of the given type ("coin", "lottery", ...; "" for one without a type), or null. */
    public RechargeOptionsPresentEntity getPresent(String type) {
        if (presentList == null) {
            return null;
        }
        String wanted = type == null ? "" : type;
        for (RechargeOptionsPresentEntity present : presentList) {
            if (present != null && wanted.equals(present.type == null ? "" : present.type)) {
                return present;
            }
        }
        return null;
    }

    public RechargeOptionsPresentEntity getFirstRechargePack() {
        return firstRechargePack;
    }

    /** One present: its type, how many (coins for "coin") and the text shown for it. */
    public static class RechargeOptionsPresentEntity implements BaseEntity {
        public String type;
        public long num;
        public String text;
    }
}
