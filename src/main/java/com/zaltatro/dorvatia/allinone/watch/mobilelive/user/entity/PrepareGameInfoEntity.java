package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The games a star may stream before going live (the answer of the game list request).
 */
public class PrepareGameInfoEntity implements BaseEntity {

    public List<GameInfo> gameList;

    /** One game of the list; its id names it in the game event report. */
    public static class GameInfo implements BaseEntity {
        private int id;

        public int getId() {
            return id;
        }
    }
}
