/*
 * Builds the ordered list of common item entries, each a CommonItemEntity identified by a
 * CommonItemKey string. buildItems reads feature switches from GroupConfigManager, FAConstant,
 * AppRuntime and AppConfig on every call and returns a fresh list, so the result follows the
 * switch values at call time. Nine entries are always added and five more depend on switches,
 * which gives between nine and fourteen items. Most entries share one rounded background drawable
 * whose 5 dp corner radius is converted to pixels for each item.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;
import com.zaltatro.dorvatia.h.ResourceIds;
import com.zaltatro.dorvatia.modul.mainframe.entity.CommonItemEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MainMeCommonItemConfig {

    /**
     * SOURCE retention means this annotation is discarded after compilation and only marks key
     * parameters in source. Some values do not match their constant names, for example
     * FANS_GROUP_KEY is "FANS_GROUP", so compare against the constants rather than their names.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommonItemKey {
        String SETTING_KEY = "SETTING_KEY";
        String WORKS_KEY = "WORKS_KEY";
        String YOUNG_KEY = "YOUNG_KEY";
        String SHOP_KEY = "SHOP_KEY";
        String SALES_SHOP_KEY = "SALES_SHOP_KEY";
        String MY_COUPON = "MY_COUPON";
        String MY_TICKET = "MY_TICKET";
        String SERVICE_CENTER_KEY = "SERVICE_CENTER_KEY";
        String BOSS_KEY = "BOSS_KEY";
        String DYNAMIC_KEY = "DYNAMIC_KEY";
        String DYAMOND_CLUD_KEY = "DYAMOND_CLUD_KEY";
        String FEEDBACK_KEY = "FEEDBACK_KEY";
        String EXTERNAL_REPORT_MANAGEMENT_KEY = "EXTERNAL_REPORT_MANAGEMENT_KEY";
        String START_CENTER_KEY = "START_CENTER_KEY";
        String MINE_LIVE = "MINE_LIVE";
        String FANS_GROUP_KEY = "FANS_GROUP";
        String FANS_CONTRIBUTION_KEY = "FANS_CONTRIBUTION_KEY";
        String FLOW_CARD_KEY = "FLOW_CARD";
        String CO_LIVE_KEY = "CO_LIVE_KEY";
        String DRESS_UP_KEY = "DRESS_UP_KEY";
        String STAR_MARKET_SERVICE_KEY = "STAR_MARKET_SERVICE_KEY";
        String STAR_ASSISTANT_KEY = "STAR_ASSISTANT_KEY";
        String MY_TEAM_KEY = "MY_TEAM_KEY";
        String ENTERPRISE_IDENTIFICATION_KEY = "ENTERPRISE_IDENTIFICATION_KEY";
        String DIVIDER_LINE_KEY = "DIVIDER_LINE_KEY";
        String LIVE_SCORE_KEY = "LIVE_SCORE_KEY";
        String PARTY_ROOM_KEY = "PARTY_ROOM_KEY";
        String DIVIDER_OFF_BOTTOM_LINE_KEY = "DIVIDER_OFF_BOTTOM_LINE_KEY";
        String LIVE_DURATION_KEY = "LIVE_DURATION_KEY";
        String OFFICE_SPACE_KEY = "OFFICE_SPACE_KEY";
        String TASK_CENTER = "TASK_CENTER";
        String KG_LIVE_SCHOOL_KEY = "KG_LIVE_SCHOOL_KEY";
        String DIGITAL_COLLECTION = "DIGITAL_COLLECTION";
        String STAR_CARD_ENROLL_KEY = "STAR_CARD_ENROLL_KEY";
        String LIVE_FORECAST_KEY = "LIVE_FORECAST_KEY";//直播预告
        String LIVE_PUNISH_KEY = "LIVE_PUNISH_KEY";//用户处罚记录
        String EXCLUSIVE_CONTRACT_KEY = "EXCLUSIVE_CONTRACT_KEY";//申请独家签约
        String SHORT_VIDEO_GUIDE_KEY = "SHORT_VIDEO_GUIDE_KEY";//短视频流量扶持计划
        String FREE_FLOW_AUTHORIZE_KEY = "FREE_FLOW_AUTHORIZE_KEY";//免流
    }

    /**
     * The order of the adds is the display order, and each call returns a new mutable ArrayList.
     */
    public static List<CommonItemEntity> buildItems() {
        List<CommonItemEntity> items = new ArrayList<>();
        // These two leading entries set no background, so they keep CommonItemEntity's default.
        items.add(new CommonItemEntity(CommonItemKey.STAR_MARKET_SERVICE_KEY).setTitle("主播经营中心").setShowArrow(false));
        items.add(new CommonItemEntity(CommonItemKey.STAR_ASSISTANT_KEY).setTitle("主播助手").setShowArrow(false));

        // Both switches are read once here so the background choices and the conditional adds
        // below agree.
        boolean showChat = GroupConfigManager.Companion.getInstance().isShowChatEnabled();
        boolean isShowTrafficCard = FAConstant.isShowAnchorTrafficCard();
        // In the run of co-live, flow card and fans group, only the last entry present shows a
        // background. Example: with the traffic card on and chat off, co-live has none and the
        // flow card has one; with chat on, only the fans group has one.
        items.add(new CommonItemEntity(CommonItemKey.CO_LIVE_KEY).setTitle("联合开播").setShowArrow(false).setShowBackground(isShowTrafficCard == false && showChat == false).
            setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        if (isShowTrafficCard) {
            // Added only when the anchor traffic card switch is on, and its background is dropped
            // when a fans-group entry follows it.
            items.add(new CommonItemEntity(CommonItemKey.FLOW_CARD_KEY).setTitle("流量卡包").setShowArrow(true).setShowBackground(showChat == false).
                setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        }
        if (showChat) {
            items.add(new CommonItemEntity(CommonItemKey.FANS_GROUP_KEY).setTitle("粉丝群").setShowArrow(true).setShowBackground(true).
                setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        }
        // The title comes from a string resource rather than a literal, and the entry is always
        // added.
        items.add(new CommonItemEntity(CommonItemKey.MY_TEAM_KEY).setTitle(ResourceUtils.getString(ResourceIds.StringIds.my_team_title))
                .setShowArrow(true).setShowBackground(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        // Added only when GroupConfigManager reports the star switch as enabled.
        if (GroupConfigManager.Companion.getInstance().isStarEnabled()) {
            items.add(new CommonItemEntity(CommonItemKey.STAR_CARD_ENROLL_KEY).setTitle("定制《写真盲盒》").setShowBackground(true).setShowArrow(true)
                    .setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F))
                    .setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        }
        items.add(new CommonItemEntity(CommonItemKey.LIVE_FORECAST_KEY).setTitle("直播预告")
                .setShowArrow(false).setShowBackground(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        items.add(new CommonItemEntity(CommonItemKey.LIVE_PUNISH_KEY).setTitle("用户处罚记录").setShowArrow(true).setShowBackground(true)
                .setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));

        // The academy entry is skipped when AppRuntime.isJuxingApp() is true; its title comes from
        // AppConfig, and like the first two entries it sets no background.
        if (!AppRuntime.isJuxingApp()) {
            items.add(new CommonItemEntity(CommonItemKey.KG_LIVE_SCHOOL_KEY).setTitle(AppConfig.getAcademyName()).setShowArrow(false));
        }
        items.add(new CommonItemEntity(CommonItemKey.SHORT_VIDEO_GUIDE_KEY).setTitle("短视频流量扶持计划").setShowArrow(false).setShowBackground(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F))
                .setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        items.add(new CommonItemEntity(CommonItemKey.FREE_FLOW_AUTHORIZE_KEY).setTitle("主播免费流量扶持授权").setShowArrow(false).setShowBackground(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F))
                .setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        items.add(new CommonItemEntity(CommonItemKey.ENTERPRISE_IDENTIFICATION_KEY).setTitle(ResourceUtils.getString(ResourceIds.StringIds.enterprise_identification_title))
                .setShowArrow(false).setShowBackground(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg)
        );

        // The exclusive contract entry is appended last, and only when its entrance switch is on.
        if (FAConstant.isExclusiveSignEntranceEnabled()) {
            items.add(new CommonItemEntity(CommonItemKey.EXCLUSIVE_CONTRACT_KEY).setTitle("申请独家")
                    .setShowBackground(true).setShowArrow(true).setCornerRadius(DisplayUtils.dip2px(DorvatiaRouter.getApplication(), 5.0F)).setBackgroundRes(ResourceIds.DrawableIds.fx_common_item_item_bg));
        }
        return items;


    }

}
