/*
 * Holds a hot-topic list for a search keyword together with the time it was cached, and a nested
 * item type whose type constant picks how a row is shown. Callers set the list and cache time, and
 * isExpired then reports whether a non-empty list is at least five minutes old. Items can strip
 * the # sign from their text.
 */
package com.zaltatro.dorvatia.modul.dynamics.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DynamicEditHotTopicEntity implements BaseEntity {
    /**
     * Cache lifetime in milliseconds (300000 ms is five minutes), checked against
     * System.currentTimeMillis in isExpired.
     */
    private static final int MAX_CACHE_TIME = 300000;

    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_ADD_TOPIC = 1;

    /**
     * 暂无话题
     */
    public static final int TYPE_NO_TOPIC = 2;

    /**
     * 话题的标题，类似“话题推荐”
     */
    public static final int TYPE_RECOMMEND_TITLE = 3;

    /**
     * 缓存时间
     */
    private long cacheTime = 0;
    /**
     * 列表存放
     */
    private List<HotTopicContentEntity> list = new ArrayList<>();
    /**
     * 根据关键字搜索
     */
    private String keyword = "";

    public List<HotTopicContentEntity> getList() {
        return list;
    }

    public void setList(List<HotTopicContentEntity> data) {
        list = data;
    }

    public void setCacheTime(long time) {
        cacheTime = time;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isExpired() {
        // True only when at least five minutes have passed since cacheTime and the list holds
        // items, so an empty list never counts as expired. With cacheTime still 0 and a non-empty
        // list, it is expired at once.
        return (System.currentTimeMillis() - cacheTime >= MAX_CACHE_TIME) && !CollectionUtils.isEmpty(list);
    }

    public static class HotTopicContentEntity implements BaseEntity {
        /**
         * 话题内容，用于显示
         */
        private String content = "";

        /**
         * 话题id，用于回传
         */
        private String id = "";

        /**
         * 类型
         * 用于区分不同样式
         */
        private int type = DynamicEditHotTopicEntity.TYPE_NORMAL;

        /**
         * 不支持的类型
         */
        public String unsupportTypes = "";

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 过滤去掉话题内容的“#”符号
         */
        public void removeSymbol(){
            // Only content that starts with # is changed, and then every # in it is removed;
            // "#a#b" becomes "ab".
            if(!TextUtils.isEmpty(content) && content.startsWith("#")){
                content = content.replace("#","");
            }
        }

        public boolean isAddTopicType(){
            return type == TYPE_ADD_TOPIC;
        }

        public boolean isNoTopicType(){
            return type == TYPE_NO_TOPIC;
        }
    }
}
