package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The result of the live-singing vote at the end of an art PK, with one text for each side.
 */
public class ArtPkEndRealSingVoteMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** Whether this room is the PK's main (master) room. */
        public boolean isMain;
        /** Whether the vote is about the master side. */
        public boolean master;
        public String masterTips = "";
        public String competitorTips = "";
    }
}
