package com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity;

/**
 * Headline bought with gifts: which gift, how many, and its pictures.
 */
public class GiftsHintEntity extends HeadlineEntity {
    public String giftName = "";
    public long num;
    public String mobileImg = "";
    /** Level picture of the gift; when empty the mobile picture is shown. */
    public String levelIcon = "";
}
