/*
 * Holds the title, subtitle, icon URL, description and link URL for one gift text item. All five
 * come through the constructor, in that order.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

public class GiftTextInfo {
    public String title;
    public String subtitle;
    public String iconUrl;
    public String description;
    public String linkUrl;

    public GiftTextInfo(String title, String subtitle, String iconUrl, String description, String linkUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconUrl = iconUrl;
        this.description = description;
        this.linkUrl = linkUrl;
    }
}
