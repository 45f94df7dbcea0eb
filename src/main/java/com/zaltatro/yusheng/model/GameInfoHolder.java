/*
 * Mutable game info with visible and active flags; the one-argument constructor sets only active,
 * leaving gameInfo null.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

public class GameInfoHolder {
    public PrCommonGameInfoEntity gameInfo;
    public boolean visible;
    public boolean active;

    public GameInfoHolder() {
    }

    public GameInfoHolder(boolean active) {
        this.active = active;
    }
}
