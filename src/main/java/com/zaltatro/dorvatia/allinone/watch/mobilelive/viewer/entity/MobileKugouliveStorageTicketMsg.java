package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A line about storage tickets, with an optional link.
 */
public class MobileKugouliveStorageTicketMsg extends MobileSocketEntity {
    public Content content;

    public static class Content implements BaseEntity {
        public String contentMsg = "";
        public String mobileUrl = "";
    }
}
