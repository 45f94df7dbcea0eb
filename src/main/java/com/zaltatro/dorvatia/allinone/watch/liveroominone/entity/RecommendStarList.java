/*
 * Holds the recommended stars as a list of plain entries, each with room, user, tags and two cast
 * counters, plus a recommendation JSON string.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;

import java.util.List;

/**
 * The stars recommended when the room's star is offline (RecommendStarProtocol's answer).
 */
public class RecommendStarList implements BaseEntity {

    public List<RecommendStarEntity> list;

    public static class RecommendStarEntity implements BaseEntity {
        public int roomId;
        public long kugouId;
        public String nickName;
        public String userLogo;
        public List<FAMusicTagEntity> tags;
        public int liveCast;
        public int roomCast;
        /**
         * Stored as text; nothing in this class parses it.
         */
        public String recomJson;
    }
}
