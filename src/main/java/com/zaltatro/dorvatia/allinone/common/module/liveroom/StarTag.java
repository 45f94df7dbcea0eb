package com.zaltatro.dorvatia.allinone.common.module.liveroom;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A tag shown on a star's profile: its id, its name, its colour (e.g. "#FF5A5A"), the key of the
 * category page it opens and how that page refreshes.
 */
public class StarTag implements BaseEntity {
    public int tagsId;
    public String tagsName;
    public String tagsColor;
    public String tagsKey;
    public int refreshMode;

    /** Whether this is the tag of an invented (virtual) star: the tag id the config names for them. */
    public boolean isAbsStarTag() {
        return tagsId == FAConstant.getVirtualAvatarTagId();
    }
}
