/*
 * Holds rooms grouped by game: each group has a title, an icon and its rooms, and the timestamp is
 * kept as a string. The same group type is the payload of the row built by
 * PartyRoomInfo.createPlayingGmaeList.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class PartyRoomPlayingGameInfo implements BaseEntity {
    public List<GameVOList> gameVOList = new ArrayList();
    public String timestamp = "";

    public static class GameRoomInfo implements BaseEntity {
        public long kugouId;
        public int roomId;
        public String roomName = "";
        public String roomCover = "";
    }

    public static class GameVOList implements BaseEntity {
        public String gameIcon = "";
        public String gameTitle = "";
        public List<GameRoomInfo> gameRoomList = new ArrayList();
    }
}
