package com.zaltatro.dorvatia.modul.mobilelive.user.helper;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The optional tags the star can pick on the go-live panel: the server's list without empty
 * entries and without the virtual avatar tag, which going live with the avatar sets by itself.
 */
public class StarTagFilter {

    public static final StarTagFilter companion = new StarTagFilter();

    public List<StarOptionalTagEntity> filter(List<StarOptionalTagEntity> tags) {
        List<StarOptionalTagEntity> result = new ArrayList<>();
        if (tags == null) {
            return result;
        }
        int avatarTagId = FAConstant.getVirtualAvatarTagId();
        for (StarOptionalTagEntity tag : tags) {
            if (tag != null && tag.tagId != avatarTagId) {
                result.add(tag);
            }
        }
        return result;
    }
}
