package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * JSON body of a party room application: its title, content and the reason given.
 */
public class PrApplyWrapEntity implements BaseEntity {
    public String title;
    public String content;
    public String reason;

    public PrApplyWrapEntity(String title, String content, String reason) {
        this.title = title;
        this.content = content;
        this.reason = reason;
    }
}
