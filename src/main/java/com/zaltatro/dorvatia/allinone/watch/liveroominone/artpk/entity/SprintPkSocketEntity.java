package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSocketEntity;

/**
 * A sprint PK socket message; content.actionId names the action (for example "VotesDecr").
 */
public class SprintPkSocketEntity extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String actionId;
    }
}
