/*
 * Mutable game info with visible and active flags. Each constructor sets only the fields it takes,
 * so gameInfo stays null and the flags stay false unless passed.
 */
package com.zaltatro.yusheng.model;

import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;

public class GameInfoState {
    public PrCommonGameInfoEntity gameInfo;
    public boolean visible;
    public boolean active;

    public GameInfoState() {}

    public GameInfoState(PrCommonGameInfoEntity gameInfo, boolean visible) {
        this.gameInfo = gameInfo;
        this.visible = visible;
    }

    public GameInfoState(boolean visible, boolean active) {
        this.visible = visible;
        this.active = active;
    }

    public GameInfoState(boolean active) {
        this.active = active;
    }
}
