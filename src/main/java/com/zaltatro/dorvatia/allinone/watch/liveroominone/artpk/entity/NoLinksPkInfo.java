package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The no-links PK story of a star, as the pkstory/info request returns it.
 */
public class NoLinksPkInfo implements BaseEntity {
    /** The PK id, as ArtPkInfo.id; the chat matches the PK's socket messages by it. */
    public int id;
    /**
     * PK stage name; PkStageHelper.isPkStage tells whether the PK is running.
     */
    public String stage;
}
