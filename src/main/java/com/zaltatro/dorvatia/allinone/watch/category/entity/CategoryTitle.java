/*
 * Describes one section title read with Gson: each annotated field takes the JSON key named in its
 * annotation, so id comes from titleId, and the string fields start empty rather than null.
 * RightButtonId holds int constants for rightBtnId; hasMore has no annotation and uses its own
 * field name.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CategoryTitle implements BaseEntity {

    @Retention(RetentionPolicy.SOURCE)
    public @interface RightButtonId {
        int ClearHistory = 1;
    }

    @SerializedName("titleId")
    public int id = 0;
    @SerializedName("title")
    public String title = "";
    @SerializedName("subTitle")
    public String subTitle = "";
    @SerializedName("fontSize")
    public int fontSize;
    @SerializedName("fontColor")
    public String fontColor = "";
    @SerializedName("subFontSize")
    public int subFontSize;
    @SerializedName("subFontColor")
    public String subFontColor = "";
    @SerializedName("rightBtnId")
    public int rightBtnId;
    public boolean hasMore = false;

}
