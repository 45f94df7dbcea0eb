package com.zaltatro.dorvatia.modul.mobilelive.gameaide.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.mobilelive.gameaide.GameAideProtocolManager;

/**
 * Socket message 302384: one game of the game aide changed in a room; content is the game with
 * its new data.
 */
public class GameAideUpdateMsg implements BaseEntity {
    public Integer roomid;
    public GameAideProtocolManager.GameItem content;

    public GameAideProtocolManager.GameItem getContent() {
        return content;
    }
}
