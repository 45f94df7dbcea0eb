package com.zaltatro.dorvatia.allinone.watch.diversion.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The rotate-award pendant of the live room: its image and title, the page it opens, and the
 * number of awards waiting (shown as a red point while above 0).
 */
public class DiversionPendantEntity implements BaseEntity {
    public String imageUrl = "";
    public String title = "";
    public String jumpUrl = "";
    public int awardNum;

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    /** The pendant is shown only when it has an image to show. */
    public boolean canShow() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
