package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The renew-bag pendant of the recharge service: whether to show it, its picture, and the page
 * (with the gear to preselect) that a tap opens.
 */
public class RenewPagInfo implements BaseEntity {
    /** 1 when the pendant is to be shown. */
    public int showStatus;
    public String pendantUrl;
    public String h5Url;
    public int gearId;

    /** Shown only when the service says so and there is a picture to show. */
    public boolean showPendant() {
        return showStatus == 1 && !TextUtils.isEmpty(pendantUrl);
    }
}
