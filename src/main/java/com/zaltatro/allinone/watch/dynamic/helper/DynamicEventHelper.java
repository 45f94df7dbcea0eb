/*
 * Every public method is static and stateless. Each formats its arguments as text and passes them
 * to StatisticsEvents.onEvent, together with a context, an event key and three text slots. The
 * five page-source methods at the top all send their argument to the same
 * DynamicsStatistics.getSourceCode mapping, so they return the same code for the same int. Methods
 * that take an item merge its stat params with any caller text through itemParams. The topic and
 * danmaku events use the application context instead of one passed by the caller.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Statistics of the dynamics pages. Each event goes to StatisticsEvents with the page's source
 * code (mapped by DynamicsStatistics.getSourceCode) and, where a dynamic is involved, its stat
 * params (DynamicsStatistics.buildStatParams).
 */
public class DynamicEventHelper {

    /**
     * Event keys of the specific events below. The generic onEvent overloads take their key from
     * the caller.
     */
    private static final String EVENT_TOPIC_CLICK = "fx_dynamics_topic_click";
    private static final String EVENT_TOP_SUCCESS = "fx_dynamics_more_top_success";
    private static final String EVENT_SHARE_CLICK = "fx_dynamics_share_click";
    private static final String EVENT_SAVE_CLICK = "fx_dynamics_save_click";
    private static final String EVENT_PICTURE_PLAY_DUR = "fx_dynamics_picture_play_dur";
    private static final String EVENT_GIFT_SEND_SUCCESS = "fx_dynamics_gift_send_success";
    private static final String EVENT_GIFT_SEND_CLICK = "fx_dynamics_gift_send_click";
    private static final String EVENT_CONTENT_SHOW = "fx_dynamics_content_show";
    private static final String EVENT_DANMAKU_CLICK = "fx_dynamics_danmaku_click";
    private static final String EVENT_BIG_CARD_SHOW = "fx_dynamics_bigcard_show";
    private static final String EVENT_BIG_CARD_DUR = "fx_dynamics_bigcard_dur";
    private static final String EVENT_BIG_CARD_CLICK = "fx_dynamics_bigcard_click";

    // ---------- page source codes ----------

    public static int getSource(int pageType) {
        // Identical to getSourceType, getEventSourceType, getPageType and getEventPageId: all five
        // pass their argument to getSourceCode unchanged.
        return DynamicsStatistics.getSourceCode(pageType);
    }

    public static int getSourceType(int pageType) {
        return DynamicsStatistics.getSourceCode(pageType);
    }

    public static int getEventSourceType(int type) {
        return DynamicsStatistics.getSourceCode(type);
    }

    public static int getPageType(int listType) {
        return DynamicsStatistics.getSourceCode(listType);
    }

    public static int getEventPageId(int pageSource) {
        return DynamicsStatistics.getSourceCode(pageSource);
    }

    // ---------- generic events ----------

    /**
     * Event about a dynamic, with the caller's parameter text and page source.
     */
    public static void onEvent(Context context, String key, String param, DynamicsDetailEntity.DynamicsItem item, int source) {
        // The first slot gets the item's params merged with param. The second gets the source as
        // decimal text, for example 3 becomes "3". The third slot is left empty.
        StatisticsEvents.onEvent(context, key, itemParams(item, param), String.valueOf(source), "");
    }

    public static void onEvent(Context context, String key, int playType, DynamicsDetailEntity.DynamicsItem item, int source) {
        // playType is turned into text and merged as the parameter. So a play type of 2 is sent as
        // "2" next to the item's params, or alone when the item has none.
        StatisticsEvents.onEvent(context, key, itemParams(item, String.valueOf(playType)), String.valueOf(source), "");
    }

    public static void onEvent(Context context, String key, String param, DynamicsDetailEntity.DynamicsItem item, int source, int extra) {
        // extra fills the third slot as text, where the other item overloads leave it empty.
        StatisticsEvents.onEvent(context, key, itemParams(item, param), String.valueOf(source), String.valueOf(extra));
    }

    /**
     * As onEvent with a page source; exposure tells a list exposure (true) from a plain show.
     */
    public static void onEvent(Context context, String key, String param, DynamicsDetailEntity.DynamicsItem item, int source, boolean exposure) {
        // The flag becomes "1" or "0" in the third slot.
        StatisticsEvents.onEvent(context, key, itemParams(item, param), String.valueOf(source), exposure ? "1" : "0");
    }

    public static void onEvent(Context context, String key, DynamicsDetailEntity.DynamicsItem item, int source) {
        // With no caller text, the first slot holds the item's stat params alone.
        StatisticsEvents.onEvent(context, key, itemParams(item, null), String.valueOf(source), "");
    }

    /**
     * Page duration: the star whose page it is (0 for none), the duration data, the user's role and
     * the page type.
     */
    public static void onEvent(Context context, String key, long starId, String data, String role, int pageType) {
        // There is no item here: the star id goes first as text and data second. Role and page
        // type are joined with # in the third slot, so role "1" with page type 5 gives "1#5".
        StatisticsEvents.onEvent(context, key, String.valueOf(starId), data, role + "#" + pageType);
    }

    // ---------- specific events ----------

    public static void onTopciClickEvent(String position, DynamicsDetailEntity.DynamicsItem item) {
        // Unlike the item events, position takes the first slot and the item's params the second.
        // The application context is used, so no caller context is needed.
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_TOPIC_CLICK, position, itemParams(item, null), "");
    }

    public static void onHotEvent(Context context, String key, String dynamicId, int source) {
        // Takes a bare dynamic id instead of an item, and fills the third slot with the fixed text
        // hot.
        StatisticsEvents.onEvent(context, key, dynamicId, String.valueOf(source), "hot");
    }

    public static void onTopSuccess(Context context, int listType, String dynamicId) {
        // listType goes through getPageType, which is getSourceCode, before it is sent as text in
        // the second slot.
        StatisticsEvents.onEvent(context, EVENT_TOP_SUCCESS, dynamicId, String.valueOf(getPageType(listType)), "");
    }

    public static void onShareClickEvent(Context context, DynamicsDetailEntity.DynamicsItem item, int channel, int pageSource) {
        // The share channel goes in the third slot, after the page source.
        StatisticsEvents.onEvent(context, EVENT_SHARE_CLICK, itemParams(item, null), String.valueOf(pageSource), String.valueOf(channel));
    }

    public static void onSaveClickEvent(Context context, DynamicsDetailEntity.DynamicsItem item, int type) {
        StatisticsEvents.onEvent(context, EVENT_SAVE_CLICK, itemParams(item, null), String.valueOf(type), "");
    }

    public static void onPicturePlayDurEvent(Context context, int pageSource, DynamicsDetailEntity.DynamicsItem item, int pictureIndex) {
        // pictureIndex fills the third slot as decimal text.
        StatisticsEvents.onEvent(context, EVENT_PICTURE_PLAY_DUR, itemParams(item, null), String.valueOf(pageSource), String.valueOf(pictureIndex));
    }

    public static void onGiftSendSuccessEvent(Context context, int sourceType, DynamicsDetailEntity.DynamicsItem item) {
        StatisticsEvents.onEvent(context, EVENT_GIFT_SEND_SUCCESS, itemParams(item, null), String.valueOf(sourceType), "");
    }

    public static void onGiftSendClickEvent(Context context, int sourceType, String vpSource, DynamicsDetailEntity.DynamicsItem item) {
        // A null vpSource is sent as an empty string, so the third slot is never null.
        StatisticsEvents.onEvent(context, EVENT_GIFT_SEND_CLICK, itemParams(item, null), String.valueOf(sourceType), vpSource == null ? "" : vpSource);
    }

    public static void onDynamicsContentShowEvent(Context context, DynamicsDetailEntity.DynamicsItem item, int pageSource) {
        StatisticsEvents.onEvent(context, EVENT_CONTENT_SHOW, itemParams(item, null), String.valueOf(pageSource), "");
    }

    public static void onDanmukuClickEvent(long commentId, String action) {
        // No item is involved: the comment id is sent as text, followed by the action.
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_DANMAKU_CLICK, String.valueOf(commentId), action, "");
    }

    public static void onBigCardShowEvent(Context context, int pageSource, DynamicsDetailEntity.DynamicsItem item) {
        StatisticsEvents.onEvent(context, EVENT_BIG_CARD_SHOW, itemParams(item, null), String.valueOf(pageSource), "");
    }

    public static void onBigCardDurEvent(Context context, int pageSource, DynamicsDetailEntity.DynamicsItem item, long duration) {
        // duration is sent as plain decimal text, unchanged from what the caller passes.
        StatisticsEvents.onEvent(context, EVENT_BIG_CARD_DUR, itemParams(item, null), String.valueOf(pageSource), String.valueOf(duration));
    }

    public static void onBigCardClickEvent(Context context, int pageSource, DynamicsDetailEntity.DynamicsItem item, int area) {
        StatisticsEvents.onEvent(context, EVENT_BIG_CARD_CLICK, itemParams(item, null), String.valueOf(pageSource), String.valueOf(area));
    }

    /**
     * The dynamic's stat params, with the caller's parameter text added when there is one.
     */
    private static String itemParams(DynamicsDetailEntity.DynamicsItem item, String param) {
        // buildStatParams is called even when there is no caller text to add.
        String itemParams = DynamicsStatistics.buildStatParams(item);
        if (param == null || param.isEmpty()) {
            return itemParams;
        }
        // When the item gives empty params, the caller text is sent alone instead of being
        // wrapped.
        if (itemParams.isEmpty()) {
            return param;
        }
        // When both are present, they are wrapped in one JSON object with the keys item and param,
        // escaped by ParamBuilder. For example, item params P and param "2" become the escaped
        // form of {item: P, param: "2"}.
        return ParamBuilder.create().put("item", itemParams).put("param", param).toEscapedJson();
    }
}
