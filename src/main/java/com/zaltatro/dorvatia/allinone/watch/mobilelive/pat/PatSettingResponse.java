package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Answer of the pat-setting query: the user's pat text, the pat gift, and whether the feature is
 * open.
 */
public class PatSettingResponse implements BaseEntity {
    public PatSettingEntity patVO;
    public PatGiftEntity giftVO;
    public boolean showGift;
}
