package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A combined-VIP notice in the public chat; content.fKid is the Kugou id of the user it is about.
 */
public class CombinedVipMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public long fKid;
    }
}
