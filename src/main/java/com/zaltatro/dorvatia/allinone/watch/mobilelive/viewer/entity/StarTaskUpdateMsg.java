package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Progress of the star's starlight challenge: what is still missing to finish the stage.
 */
public class StarTaskUpdateMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        /** The remaining gap, as text to show. */
        public String gap = "";
    }
}
