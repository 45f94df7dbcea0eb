package com.zaltatro.dorvatia.allinone.base.famp.ui.utils.match;

import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPMatchInfoEntity;

/**
 * Holds the match the user is in (a mini program's match play): set when a match is confirmed,
 * read when the mini program starts and when it asks for its match data.
 */
public class MatchInfoHolder {

    private static final MatchInfoHolder INSTANCE = new MatchInfoHolder();

    private volatile MatchInfo matchInfo;

    public static MatchInfoHolder getInstance() {
        return INSTANCE;
    }

    private MatchInfoHolder() {
    }

    /** A null entity clears the match. */
    public void setMatchInfo(MPMatchInfoEntity entity) {
        matchInfo = entity != null ? new MatchInfo(entity) : null;
    }

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    /** The held match: its game, the mini program it runs in and the full entity. */
    public static class MatchInfo {
        private final MPMatchInfoEntity entity;

        MatchInfo(MPMatchInfoEntity entity) {
            this.entity = entity;
        }

        public String getGameId() {
            return entity.getGameId();
        }

        public String getMPId() {
            return entity.getAppId();
        }

        public MPMatchInfoEntity getEntity() {
            return entity;
        }
    }
}
