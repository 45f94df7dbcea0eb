package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The cover warning that the room socket (cmd 302103) sends to the star: the inner "content"
 * object of the message, parsed with JsonUtils and shown by StarCoverWarningDialog.
 */
public class StarLiveCoverAuditSocketEntity implements BaseEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
