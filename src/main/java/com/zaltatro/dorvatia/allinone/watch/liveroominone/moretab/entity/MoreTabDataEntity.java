/*
 * Plain data holder for the sidebar panel: the response fills the public fields of the outer list,
 * of each ModuleEntity and of its ContentEntity items, with ButtonEntity objects under
 * multi-button items. The transient fields sit on the same objects but are skipped by serializers
 * that honour that modifier, so they hold the panel's own display state.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * 直播间侧边栏（更多）面板的数据：按顺序排列的模块，每个模块带推荐项和功能项；
 * 除接口下发的字段外，还有面板展开、行数等本地状态
 */
public class MoreTabDataEntity implements BaseEntity {

    /**
     * Modules in the order the panel lists them; it has no initializer, so it stays null when the
     * response carries no list.
     */
    public List<ModuleEntity> list;

    /**
     * 一个模块。moduleType 0 为默认模块（推荐项 + 功能项），1 为定制模块（按 moduleKey 由面板自己绘制）
     */
    public static class ModuleEntity implements BaseEntity {
        public String moduleKey;
        public int moduleType;
        public String title;
        public int gotoType;
        public String gotoLink;
        /** 收起时显示的行数 */
        public int contentRows;
        /** 一行最多的功能项个数 */
        public int maxFunctions;
        public List<ContentEntity> recommendList;
        /**
         * The module's function items; recommendList above holds its recommended items. Neither
         * list has an initializer, so either may be null.
         */
        public List<ContentEntity> contentList;

        /** 当前显示的行数 */
        public transient int showRows;
        /** 0 正常，1 加载中，2 加载失败，3 无内容 */
        public transient int state;
        public transient boolean isExpand;
        /** 是否显示底部的展开/收起栏 */
        public transient boolean isShowBottomLimit;
        /** 是否还有未显示的内容 */
        public transient boolean isMaxLimited;
        /** 刷新后滚动到此模块 */
        public transient boolean scrollAfterRefresh;
        /** 定制模块自己的数据（如任务中心） */
        public transient Object moduleObj;
        /** 倒计时前的文案 */
        public transient String textBeforeTime;
        /** 倒计时剩余时间 */
        public transient Long leftTime = 0L;
    }

    /**
     * 模块中的一项（推荐项或功能项）
     */
    public static class ContentEntity implements BaseEntity {
        public String key;
        public String icon;
        public String title;
        public String subTitle;
        /** 背景图地址或颜色值 */
        public String backgroundUrl;
        /** 1 需要登录 */
        public int mustLogin;
        public int gotoType;
        public String gotoLink;
        /**
         * Paired with extParams, which is kept as a raw string; nothing in this class reads or
         * parses it.
         */
        public int extParamsType;
        public String extParams;
        /** 多按钮项的按钮 */
        public List<ButtonEntity> buttonGotoList;
        /** 小图标地址 */
        public List<String> smallIcon;

        /** 所属模块 */
        public transient String moduleKey;
        /** 一行显示几项 */
        public transient int showColumns = 1;
        public transient boolean isRecommend;
        /** 补齐一行的空白项 */
        public transient boolean isBlankItem;
    }

    /**
     * One button of a multi-button item, with its own goto type and link, separate from the item's
     * gotoType and gotoLink.
     */
    public static class ButtonEntity implements BaseEntity {
        public String buttonTitle;
        public int buttonGotoType;
        public String buttonGotoLink;
    }
}
