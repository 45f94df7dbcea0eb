package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The gift set for the pat feature, stored as JSON by PatManager.saveGift.
 */
public class PatGiftEntity implements BaseEntity {
    public long giftId;
    public String giftName = "";
}
