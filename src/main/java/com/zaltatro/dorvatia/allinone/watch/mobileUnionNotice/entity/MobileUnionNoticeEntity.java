package com.zaltatro.dorvatia.allinone.watch.mobileUnionNotice.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A notice of the star's union shown in the mobile live room: text, logo, the page a tap opens,
 * and the bar's colour and transparency.
 */
public class MobileUnionNoticeEntity implements BaseEntity {
    private String content = "";
    private String logo = "";
    private String url = "";
    private String color = "";
    public int transparency;

    public String getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getColor() {
        return color;
    }
}
