package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * What a party room shares: the title and the cover logo an invite to a friend carries.
 */
public class ShareEntity implements BaseEntity {
    private String title;
    private String coverLogo;

    public String getTitle() {
        return title;
    }

    public String getCoverLogo() {
        return coverLogo;
    }
}
