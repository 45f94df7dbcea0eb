/*
 * Plain data holder for one menu button: its id, display name, icon, category, display and login
 * flags, jump parameters and an optional list of related source entries. Each value is read and
 * written through simple getters and setters, or directly through the two public fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 按钮数据
 */
public class JoyMenuItemEntity implements BaseEntity {
    /**
     * String fields start as empty strings, so their getters return non-null values unless a
     * setter or a deserializer stores null.
     */
    private String id = "";
    /**
     * Numeric type code that travels with extParams; this class stores it without checking its
     * value, and it is 0 when never set.
     */
    private int extParamsType;
    /**跳转参数*/
    private String extParams = "";

    private String activityKey="";

    private int showType;

    /** 按钮名称 */
    private String activityName="";

    /** 按钮icon*/
    private String picUrl="";
    /** 按钮分类 */
    private int activityType;

    /**
     * Kept as raw text rather than a parsed time; nothing in this class compares or formats it.
     */
    private String lastShowHotTipsTime="";

    /** 是否必须登录 */
    private String mustLogin="";

    /** 红点展示的截止时间 */
    private String showRedPointEndTime="";

    /**小标题*/
    public String subTitle="";

    /**背景*/
    public String backgroundUrl="";

    public int getExtParamsType() {
        return extParamsType;
    }

    public void setExtParamsType(int extParamsType) {
        this.extParamsType = extParamsType;
    }

    public String getExtParams() {
        return extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    /**
     * Leaves every field at its declared default: empty strings, zero ints and a null
     * extRelatedSources.
     */
    public JoyMenuItemEntity() {

    }

    /**
     * Convenience constructor that fills only the display name and the icon URL; every other field
     * keeps its default.
     */
    public JoyMenuItemEntity(String title, String img) {
        this.activityName = title;
        this.picUrl = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getLastShowHotTipsTime() {
        return lastShowHotTipsTime;
    }

    public void setLastShowHotTipsTime(String lastShowHotTipsTime) {
        this.lastShowHotTipsTime = lastShowHotTipsTime;
    }
    /**
     * The login flag is a string, so callers must interpret its text; an empty string means it was
     * never set.
     */
    public String getMustLogin() {
        return mustLogin;
    }
    public void setMustLogin(String mustLogin) {
        this.mustLogin = mustLogin;
    }
    public String getShowRedPointEndTime() {
        return showRedPointEndTime;
    }
    public void setShowRedPointEndTime(String showRedPointEndTime) {
        this.showRedPointEndTime = showRedPointEndTime;
    }

    /**每个按钮对应的配置source，不是必须有
     */
    private List<ExtRelatedSource> extRelatedSources;

    /**
     * Returns null when no sources were set, because this field, unlike the string fields, has no
     * initial value.
     */
    public List<ExtRelatedSource> getExtRelatedSources() {
        return extRelatedSources;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setExtRelatedSources(List<ExtRelatedSource> extRelatedSources) {
        this.extRelatedSources = extRelatedSources;
    }

    /**
     * One related source entry for a button: a numeric source type plus a field name and value
     * pair, with both strings defaulting to empty.
     */
    public static class ExtRelatedSource implements BaseEntity{
        /**按钮对应的source类型 */
        private int sourceType;
        /**按钮对应的source字段 */
        private String relatedField="";
        /**按钮对应的source字段值*/
        private String relatedValue="";

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getRelatedField() {
            return relatedField;
        }

        public void setRelatedField(String relatedField) {
            this.relatedField = relatedField;
        }

        public String getRelatedValue() {
            return relatedValue;
        }

        public void setRelatedValue(String relatedValue) {
            this.relatedValue = relatedValue;
        }
    }
}
