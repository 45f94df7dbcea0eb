package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A tag a star may put on the room before going live. type: 0 selectable, 1 selected, 2 not
 * selectable, 3 needs an application (applyTagLink opens it). defaultTag == 1 marks the tag the
 * list preselects. A tag may carry child tags; selecting a child selects its parent too.
 * operateTag is the category id the tag's special zone lists rooms for.
 */
public class StarOptionalTagEntity implements BaseEntity {
    public int tagId;
    public String tagName = "";
    public int type;
    public int defaultTag;
    public String ruleDesc = "";
    public String applyTagLink = "";
    public String summary = "";
    public int operateTag;
    public List<StarOptionalTagEntity> childrenList;

    @Override
    public String toString() {
        return "StarOptionalTagEntity{tagId=" + tagId + ", tagName='" + tagName + "', type=" + type + "}";
    }
}
