package com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The detail entry of a gift in the panel: its title and long-press text, and what a tap opens
 * (androidType 1 the gift's own page, 2 the appLink page); key names special entries.
 */
public class GiftDetailEntrance implements BaseEntity {
    public String title = "";
    public String longPressText = "";
    public int androidType;
    public String appLink = "";
    public String key = "";

    /**
     * Whether a tap on the entry opens something.
     */
    public boolean hasClickInfo() {
        return androidType == 1 || (androidType == 2 && !TextUtils.isEmpty(appLink));
    }
}
