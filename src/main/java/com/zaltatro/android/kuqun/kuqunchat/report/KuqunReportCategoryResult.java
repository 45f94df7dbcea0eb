/*
 * Gson model for the report-category reply: the common KuqunNetResult fields plus a "data" object
 * that holds the category list and an is_manager value.
 */
package com.zaltatro.android.kuqun.kuqunchat.report;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class KuqunReportCategoryResult extends KuqunNetResult {
    /**
     * Gson leaves this null when the reply has no "data" key, so callers check it before use.
     */
    @SerializedName("data")
    private ReportCategoryData data;

    public ReportCategoryData getData() {
        return data;
    }

    public void setData(ReportCategoryData data) {
        this.data = data;
    }

    public static class ReportCategoryData implements BaseEntity {
        @SerializedName("list")
        private List<ReportCategory> categoryList;
        /**
         * Kept as the raw integer from the server and not interpreted here.
         */
        @SerializedName("is_manager")
        private int isManager;

        public List<ReportCategory> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<ReportCategory> categoryList) {
            this.categoryList = categoryList;
        }

        public int getIsManager() {
            return isManager;
        }

        public void setIsManager(int isManager) {
            this.isManager = isManager;
        }
    }

}
