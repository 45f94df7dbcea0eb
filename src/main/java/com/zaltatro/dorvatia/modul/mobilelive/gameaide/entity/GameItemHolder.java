package com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager;

/**
 * The game card the aide's flipper shows now: label is its logo url (the robot icon takes it),
 * item the game itself.
 */
public class GameItemHolder implements BaseMarker {
    private String label;
    private GameAideProtocolManager.GameItem item;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GameAideProtocolManager.GameItem getItem() {
        return item;
    }

    public void setItem(GameAideProtocolManager.GameItem item) {
        this.item = item;
    }
}
