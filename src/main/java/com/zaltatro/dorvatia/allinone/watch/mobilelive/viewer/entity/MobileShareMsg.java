package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A user shared the room; noticeInfo is the line shown, noticeType and noticeLevel its kind.
 */
public class MobileShareMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String noticeInfo = "";
        /** Kind of notice; types 1 and 3 are shown, 3 being an invite notice. */
        public int noticeType;
        /** Level of an invite notice. */
        public int noticeLevel;
        /** The viewer whose invite (share) brought the notice. */
        public long inviterKugouId;
        public long inviterUserId;
        public String inviterName = "";
    }
}
