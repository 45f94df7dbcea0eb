/*
 * Holds a read-only pageUrl and aid, which read null and 0 when unset.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class GuideLoginAwardInfo implements BaseEntity {
    private String pageUrl;
    private int aid;

    public String getPageUrl() {
        return pageUrl;
    }

    public int getAid() {
        return aid;
    }
}
