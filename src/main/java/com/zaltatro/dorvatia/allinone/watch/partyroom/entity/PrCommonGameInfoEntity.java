package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The game being played in a party room (playType 0: none) with its notice, cover and, for games
 * shown in a web view, the page url.
 */
public class PrCommonGameInfoEntity implements BaseEntity {
    public int playType;
    public String playName = "";
    public String playIcon = "";
    public String playNoticeContent = "";
    public String playUrl = "";
    public String playViewUrl = "";
    /** The game's sign; a room keeps it as its name while the game runs. */
    public String playSign = "";
    /** The id of the round being played (a number as text; empty or 0 while no round runs). */
    public String partyId = "";
    /** What each seat user shows in the running game, matched to the seats by kugouId. */
    public List<GameInfoEntity> infoVOList;

    /**
     * A game that has a page url runs in a web view.
     */
    public boolean isWebViewCommonGame() {
        return !TextUtils.isEmpty(playViewUrl);
    }

    /**
     * What a seat shows about its user in the game: pictures (valueType 1) or a text with its
     * colours; valueType 0 shows nothing.
     */
    public static class GameInfoEntity implements BaseEntity {
        /** The seat user this info belongs to. */
        public long kugouId;
        public int valueType;
        public List<String> valueUrl;
        public String valueContent = "";
        public String valueContentColor = "";
        public String valueBackgroundColor = "";
    }
}
