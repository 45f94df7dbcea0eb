package com.zaltatro.dorvatia.allinone.watch.mobilelive.pat;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The user's own pat text. isDefault is 1 while the user has set none; status is the review state
 * (0 in review, 1 passed, 2 rejected).
 */
public class PatSettingEntity implements BaseEntity {
    public String content = "";
    public int isDefault;
    public int status;

    /**
     * The setting of a user who has set no text yet.
     */
    public static PatSettingEntity getDefault() {
        PatSettingEntity entity = new PatSettingEntity();
        entity.isDefault = 1;
        return entity;
    }
}
