package com.zaltatro.allinone.watch.dynamic.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One "not interested" reason of the dynamics feed: hide the author's dynamics (value is the
 * author's kugouId) or hide a content type (value is the contentType).
 */
public class DynamicFeedbackTypeEntity implements BaseEntity {

    public static final int TYPE_AUTHOR = 1;
    public static final int TYPE_CONTENT = 2;

    public int type;
    public String value = "";
    /** The text shown for the reason. */
    public String name = "";

    public DynamicFeedbackTypeEntity() {
    }

    public DynamicFeedbackTypeEntity(int type, String value, String name) {
        this.type = type;
        this.value = value != null ? value : "";
        this.name = name != null ? name : "";
    }
}
