package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Chat guide asking the viewer to follow the star; content.status is 1 once the star is followed
 * and 0 otherwise.
 */
public class MobileSysFollowMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public int status;
    }
}
