/*
 * Gson maps a server category and its child reasons from JSON, and both types expose their name
 * through ReportItem so that one list can show either kind of row.
 */
package com.zaltatro.android.kuqun.kuqunchat.report;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * A report category from the category list; its type and the chosen child's id are sent with the
 * report.
 */
public class ReportCategory implements ReportItem, BaseEntity {

    @SerializedName("type")
    private int type;
    @SerializedName("name")
    private String name;
    /**
     * Read from the JSON key "children"; if the key is absent, Gson leaves this null, so
     * getChildCategory can return null.
     */
    @SerializedName("children")
    private List<ReportChildCategory> childCategory;

    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<ReportChildCategory> getChildCategory() {
        return childCategory;
    }

    /**
     * A child reason under a category.
     */
    public static class ReportChildCategory implements ReportItem, BaseEntity {
        @SerializedName("id")
        private int id;
        @SerializedName("name")
        private String name;

        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
