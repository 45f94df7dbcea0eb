package com.zaltatro.dorvatia.core.modul.recharge.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * An activity entrance bar of the recharge page from the user recharge activity list: its icon
 * (logo), its text (desc), the page a click opens in the browser (link) and its kind (type, 0 or
 * another value, as reported with the click).
 */
public class RechargeBanner2Entity implements BaseEntity {
    public String logo = "";
    public String desc = "";
    public String link = "";
    public int type;
}
