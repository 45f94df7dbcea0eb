/*
 * Builds and sends analytics events for the fun-menu entries, menus, reminder bars, configuration
 * cards and chat notice units on the home page and in the live room. The sending methods pack
 * their inputs into a JSON string with ParamBuilder and pass it with an event id to
 * StatisticsEvents. All list and entity menu methods call the five-argument onEvent, which writes
 * is_multi, func_name and is_reddot. onConfigEntryShowEvent pulls module data from JoyMenuHelper2
 * and JoyMenuStarPlayingManager and merges it into one event, while the three notice methods share
 * buildNoticeParams to split notice keys. The class keeps no state beyond its event id fields.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.BlpkReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuItemEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuResponNewEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuStarPlayingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity;

import java.util.List;

/**
 * 乐玩统计事件
 */
public class JoyMenuStatHelper {

    /**
     * Each id below is passed as eventId to the overloads or used directly by the methods that
     * send that event.
     */
    public static String HOME_ENTRY_SHOW_EVENT = "fx_hmpg_fun_entry_show"; // 首页入口曝光
    public static String HOME_ENTRY_CLICK_EVENT = "fx_hmpg_fun_entry_click"; // 首页入口点击
    public static String HOME_MENU_SHOW_EVENT = "fx_hmpg_fun_menu_show"; // 首页乐玩菜单曝光
    public static String HOME_MENU_CLICK_EVENT = "fx_hmpg_fun_menu_click"; // 首页乐玩菜单点击
    public static String ROOM_ENTRY_SHOW_EVENT = "fx_liveroom_fun_entry_show"; // 房间乐玩入口曝光
    public static String ROOM_ENTRY_CLICK_EVENT = "fx_liveroom_fun_entry_click"; // 房间乐玩入口点击
    public static String ROOM_MENU_SHOW_EVENT = "fx_liveroom_fun_menu_show"; // 房间乐玩菜单曝光
    public static String ROOM_MENU_CLICK_EVENT = "fx_liveroom_fun_menu_click"; // 房间乐玩菜单点击
    public static String ROOM_MENU_REMINDBAR_SHOW_EVENT = "fx_liveroom_fun_menu_remindbar_show"; // 房间乐玩菜单提醒栏曝光
    public static String ORDERSONG_BAR_MORE_CLICK_EVENT = "fx_ordersong_fun_bar_more_click"; // 点歌提醒栏-管理
    public static String ORDERSONG_BAR_SONG_INFO_CLICK_EVENT = "fx_ordersong_fun_bar_song_information_click"; // 点歌提醒栏-歌名
    public static String ORDERSONG_BAR_ORDERSONG_CLICK_EVENT = "fx_ordersong_fun_bar_ordersong_click"; // 点歌提醒栏-点歌
    public static String ORDERSONG_BAR_SEARCH_CLICK_EVENT = "fx_ordersong_fun_bar_search_click"; // 点歌提醒栏-搜索
    public static String ORDERSONG_BAR_CHORUS_CLICK_EVENT = "fx_ordersong_fun_bar_chorus_click"; // 点歌提醒栏-合唱

    public static String ROOM_BAR_CONFIG_ENTRY_CLICK_EVENT = "fx_liveroom_fun_bar_configuration_entry_activity_click";    //乐玩配置卡片点击
    public static String ROOM_BAR_CONFIG_ENTRY_SHOW_EVENT = "fx_liveroom_fun_bar_configuration_entry_activity_show";    //乐玩配置卡片展示

    /**
     * These three ids are sent only by the onNotice methods, with the JSON that buildNoticeParams
     * returns.
     */
    public static String CHAT_NOTICE_UNIT_SHOW_EVENT = "fx_room_chat_area_notice_unit_show";    //占位符展示
    public static String CHAT_NOTICE_UNIT_DISAPPEAR_EVENT = "fx_room_chat_area_notice_unit_disappear";    //占位符消失
    public static String CHAT_NOTICE_UNIT_CLICK_EVENT = "fx_room_chat_area_notice_unit_click";    //占位符点击

    //首页乐玩入口曝光 事件
    public static void onEvent(Context context, String eventId, String isReddot) {
        // Only this overload passes BlpkReporter's full params as a further argument; the other
        // onEvent calls send just the JSON value.
        StatisticsEvents.onEvent(context, eventId, ParamBuilder.create().put("is_reddot", isReddot).toEscapedJson(), null, BlpkReporter.INSTANCE.buildFullParams());
    }

    //乐玩菜单曝光 事件
    public static void onEvent(Context context, String eventId, String isMulti, String funcName, String isReddot) {
        // Every menu overload below ends here, so changing these three keys changes all menu show
        // and click reports.
        StatisticsEvents.onEvent(context, eventId, ParamBuilder.create().put("is_multi", isMulti).put("func_name", funcName).put("is_reddot", isReddot).toEscapedJson());
    }

    /**
     * Sends one event per entry with is_reddot fixed to "0"; is_multi is the list size, nulls
     * included.
     */
    public static void onEvent(Context context, String eventId, List<JoyMenuConfigEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // The position is 1-based and grows for null entries too, so a skipped null leaves a gap:
        // entries A, null, B give "1_A" and "3_B".
        int index = 0;
        int multi = list.size();

        for (JoyMenuConfigEntity entity : list) {
            index++;

            if (entity != null) {
                JoyMenuStatHelper.onEvent(context, eventId, String.valueOf(multi), index + "_" + entity.code, "0");
            }
        }
    }

    // 房间tips曝光
    public static void onTipsShowEvent(Context context, String content, int funcNum, int index, String code) {
        // content and func_num are always sent.
        ParamBuilder builder = ParamBuilder.create()
                .put("content", content)
                .put("func_num", funcNum);

        // index and activitykey are added only together and only for a non-empty code; without a
        // code the index argument is dropped.
        if (!TextUtils.isEmpty(code)) {
            builder.put("index", index).put("activitykey", code);
        }

        StatisticsEvents.onEvent(context, JoyMenuStatHelper.ROOM_MENU_REMINDBAR_SHOW_EVENT, builder.toEscapedJson());
    }

    // 房间菜单曝光
    public static void onMenuShowEvent(Context context, int funcNum, List<JoyMenuConfigEntity> list) {

        // An empty or null list sends nothing.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        for (JoyMenuConfigEntity entity : list) {

            if (entity == null || entity.itemEntity == null) {
                continue;
            }

            // Only entries with viewType 3 are reported; the others in the list send no event.
            if (entity.viewType != 3) {
                continue;
            }

            // func_name is contentIndex_itemId_sidebar, with "0" for no sidebar name: contentIndex
            // 2, id 15, no name gives "2_15_0".
            String cardActivity = TextUtils.isEmpty(entity.sideBarName) ? "0" : entity.sideBarName;
            JoyMenuStatHelper.onEvent(context, ROOM_MENU_SHOW_EVENT, String.valueOf(funcNum), entity.contentIndex + "_" + entity.itemEntity.getId() + "_" + cardActivity, entity.mShowRedPoint ? "1" : "0");
        }
    }

    // 房间菜单点击
    public static void onMenuClickEvent(Context context, int funcNum, JoyMenuConfigEntity entity) {
        // The checks below let only non-null viewType 3 entries that have an itemEntity through,
        // matching what onMenuShowEvent reports.
        if (entity == null) {
            return;
        }

        if (entity.viewType != 3) {
            return;
        }

        if (entity == null || entity.itemEntity == null) {
            return;
        }

        // Built the same way as in onMenuShowEvent, so click and show reports for one card carry
        // the same func_name.
        String cardActivity = TextUtils.isEmpty(entity.sideBarName) ? "0" : entity.sideBarName;
        JoyMenuStatHelper.onEvent(context, ROOM_MENU_CLICK_EVENT, String.valueOf(funcNum), entity.contentIndex + "_" + entity.itemEntity.getId() + "_" + cardActivity, entity.mShowRedPoint ? "1" : "0");

    }


    /**
     * Same as the list overload above, but the caller gives is_multi, and is_reddot follows each
     * entry's red point.
     */
    public static void onEvent(Context context, String eventId, int multi, List<JoyMenuConfigEntity> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        int index = 0;
        for (JoyMenuConfigEntity entity : list) {
            index++;

            if (entity != null) {
                JoyMenuStatHelper.onEvent(context, eventId, String.valueOf(multi), index + "_" + entity.code, entity.mShowRedPoint ? "1" : "0");
            }
        }
    }

    /**
     * Single-entry form: the caller supplies the 1-based position and the count instead of a list.
     */
    public static void onEvent(Context context, String eventId, JoyMenuConfigEntity entity, int index, int multi) {
        if (entity != null) {
            JoyMenuStatHelper.onEvent(context, eventId, String.valueOf(multi), index + "_" + entity.code, entity.mShowRedPoint ? "1" : "0");
        }
    }

    //乐玩配置卡片点击
    public static void onConfigEntryClickEvent(Context context, String activity, String unittype, String code) {
        // The JSON value and the activity string are both sent; activity also goes as its own
        // argument.
        String value = ParamBuilder.create()
                .put("activity", activity)
                .put("area", unittype)
                .put("unittype", code).toEscapedJson();
        StatisticsEvents.onEvent(context, ROOM_BAR_CONFIG_ENTRY_CLICK_EVENT, activity, null, value);
    }

    //乐玩配置卡片展示
    public static void onConfigEntryShowEvent(Context context) {
        // Any exception while collecting the data is caught and ignored, and then no event is
        // sent.
        try {
            String activity = null;
            String value = null;
            // With no module data or an empty module list the method returns without reporting.
            JoyMenuResponNewEntity loadModuleListData = JoyMenuHelper2.loadModuleListData();
            if (loadModuleListData == null || loadModuleListData.list.isEmpty()) {
                return;
            }

            // activityBuffer gathers every reported id as one comma-joined string; valueBuffer
            // gathers one JSON unit object per module, also joined by commas.
            StringBuffer activityBuffer = new StringBuffer();
            StringBuffer valueBuffer = new StringBuffer();
            for (JoyMenuGroupNewEntity entity : loadModuleListData.list) {

                // Each module key picks its data source; keys not matched here use the module's
                // own play content list.
                if (entity.getModuleKey().equals("play_menu_00000005")) {
                    List<JoyMenuStarPlayingEntity> dataList = JoyMenuStarPlayingManager.Companion.getInstance().getStarPlayingList();
                    if (dataList != null && dataList.size() > 0) {
                        StringBuffer innerBuffer = new StringBuffer();
                        for (JoyMenuStarPlayingEntity entity1 : dataList) {
                            innerBuffer.append(entity1.getWidgetKey());
                            innerBuffer.append(",");
                        }
                        activityBuffer.append(innerBuffer);
                        // Each inner list ends in a comma, trimmed here before it goes into the
                        // unit, while activityBuffer keeps the comma so the next module's ids
                        // follow it directly.
                        valueBuffer.append(buildUnitParams(innerBuffer.toString().substring(0, innerBuffer.toString().length() - 1), entity.getModuleKey(), "customize"));
                        valueBuffer.append(",");
                    }
                } else if (entity.getModuleKey().equals("play_menu_00000004")) {
                    List<SongEntity> list = JoyMenuHelper2.getSongs();
                    if (list != null && list.size() > 0) {
                        StringBuffer innerBuffer = new StringBuffer();
                        // At most the first two songs are reported: hashes a, b, c give
                        // "song_a,song_b".
                        for (int i = 0; i < Math.min(list.size(), 2); i++) {
                            innerBuffer.append("song_");
                            innerBuffer.append(list.get(i).hashValue);
                            innerBuffer.append(",");
                        }
                        activityBuffer.append(innerBuffer);
                        valueBuffer.append(buildUnitParams(innerBuffer.toString().substring(0, innerBuffer.toString().length() - 1), entity.getModuleKey(), "customize"));
                        valueBuffer.append(",");
                    } else {
                        // With no songs the module still gets a unit, with an empty activity and
                        // type default_content, but adds nothing to activityBuffer.
                        valueBuffer.append(buildUnitParams("", entity.getModuleKey(), "default_content"));
                        valueBuffer.append(",");
                    }
                } else if (entity.getModuleKey().equals("play_menu_00000003")) {
                    List<JoyMenuConfigEntity> list = JoyMenuHelper2.getMenuConfigs(context);
                    if (list != null && list.size() > 0) {
                        StringBuffer innerBuffer = new StringBuffer();
                        for (JoyMenuConfigEntity entity1 : list) {
                            innerBuffer.append(entity1.itemEntity.getId());
                            innerBuffer.append(",");
                        }
                        activityBuffer.append(innerBuffer);
                        valueBuffer.append(buildUnitParams(innerBuffer.toString().substring(0, innerBuffer.toString().length() - 1), entity.getModuleKey(), "default_content"));
                        valueBuffer.append(",");
                    }
                } else {
                    List<JoyMenuItemEntity> dataList = entity.getPlayContentList();
                    if (dataList != null && dataList.size() > 0) {
                        StringBuffer innerBuffer = new StringBuffer();
                        for (JoyMenuItemEntity entity1 : dataList) {
                            innerBuffer.append(entity1.getId());
                            innerBuffer.append(",");
                        }
                        activityBuffer.append(innerBuffer);
                        valueBuffer.append(buildUnitParams(innerBuffer.toString().substring(0, innerBuffer.toString().length() - 1), entity.getModuleKey(), "default_content"));
                        valueBuffer.append(",");
                    }
                }
            }

            // The last trailing comma is removed; if no module added ids, activity stays null.
            if (activityBuffer.length() > 0) {
                activity = activityBuffer.toString().substring(0, activityBuffer.toString().length() - 1);
            }
            // The unit objects are wrapped in brackets to form a JSON array; if no unit was added,
            // value stays null and the event is still sent.
            if (valueBuffer.length() > 0) {
                value = "[";
                value += valueBuffer.toString().substring(0, valueBuffer.toString().length() - 1);
                value += "]";
            }

            StatisticsEvents.onEvent(context, ROOM_BAR_CONFIG_ENTRY_SHOW_EVENT, activity, null, value);
        } catch (Exception e) {

        }
    }

    /**
     * Returns one unit object: area holds the module key and unittype holds "customize" or
     * "default_content" as the caller passes them.
     */
    public static String buildUnitParams(String activity, String code, String type) {
        return ParamBuilder.create().put("activity", activity).put("area", code).put("unittype", type).toEscapedJson();
    }

    public static void onNoticeShowEvent(Context context, String key) {
        // Show and click send the same fields; only the disappear event adds disappear_way.
        String value = buildNoticeParams(key, true, false);
        StatisticsEvents.onEvent(context, CHAT_NOTICE_UNIT_SHOW_EVENT, value, "", "");
    }

    public static void onNoticeDisappearEvent(Context context, String key, boolean isAuto) {
        String value = buildNoticeParams(key, false, isAuto);
        StatisticsEvents.onEvent(context, CHAT_NOTICE_UNIT_DISAPPEAR_EVENT, value, "", "");
    }

    public static void onNoticeClickEvent(Context context, String key) {
        String value = buildNoticeParams(key, true, false);
        StatisticsEvents.onEvent(context, CHAT_NOTICE_UNIT_CLICK_EVENT, value, "", "");
    }

    /**
     * An empty or null key returns an empty string, which is then sent as the event value.
     */
    public static String buildNoticeParams(String key, boolean isShow, boolean disappearWay) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String realKey = key;
        String keyDetail = "";
        String keyId = "";

        // notice 类型的 key 格式为 notice_详情_id
        if (key.startsWith("notice")) {
            try {
                // A key of the form notice_detail_id is split into three fields; with fewer parts
                // the index that is out of range throws, the catch keeps the parts already set,
                // and "notice_abc" gives key "notice", detail "abc" and an empty id.
                String[] array = key.split("_");
                realKey = array[0];
                keyDetail = array[1];
                keyId = array[2];
            } catch (Exception e) {

            }
        }

        if (isShow) {
            return ParamBuilder.create().put("key", realKey).put("detail", keyDetail).put("notice_id", keyId).toEscapedJson();
        } else {
            // disappear_way is "auto" when the caller says so; otherwise it comes from the full
            // original key, not the split one.
            String disappear = isShutKey(key) ? "shut" : "stop";
            return ParamBuilder.create().put("key", realKey).put("detail", keyDetail).put("notice_id", keyId).put("disappear_way", disappearWay ? "auto" : disappear).toEscapedJson();
        }
    }

    /**
     * Returns true for webContainer, follow and any key starting with notice; all other non-empty
     * keys give "stop" in buildNoticeParams.
     */
    private static boolean isShutKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return ("webContainer".equals(key) || "follow".equals(key) || key.startsWith("notice"));
    }

}
