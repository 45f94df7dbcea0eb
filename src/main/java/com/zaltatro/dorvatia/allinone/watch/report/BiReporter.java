package com.zaltatro.dorvatia.allinone.watch.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.FAMusicTagEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LeftBottomIconsEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.ListRedStateEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.BaseRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ListExpoBiExtra;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The room-list BI reporter of the home lists: room exposure and click events
 * (fx_listpg_rm_expo / fx_listpg_rm_click) and the list exposure event, sent through
 * BiStatistics in the same p1/p2/p3 form as RoomBiReporter. It remembers which rooms have been
 * exposed, per list key, so that each room is reported once until the list is reset, and it fires
 * the enter-room guide once when rooms are first exposed.
 */
public class BiReporter {
    public static final String TAG = "BiReporter";

    /** Exposure key of the official recommendation banner. */
    public static final String OFFICIAL_RECOMMEND = "official_recommend";

    /** Exposure key of the home room lists. */
    public static final String DEFAULT_SID_KEY = "default";

    private static final String EVENT_ROOM_EXPO = "fx_listpg_rm_expo";
    private static final String EVENT_ROOM_CLICK = "fx_listpg_rm_click";
    private static final String EVENT_LIST_EXPO = "fx_listpg_expo";

    /** Enter type of a list exposure reached by switching from another list tab. */
    public static final String ENTER_TYPE_SWITCH = "enter_type_switch";

    /** Module key of the rooms reported while the list scrolls. */
    public static final String LIST_SCROLL_TYPE = "list_scroll_type";

    private static final Map<String, Set<Long>> exposedIds = new HashMap<>();

    /**
     * Per card key: the recommend-reason title types the card carries, and the ones already
     * reported as shown.
     */
    private static final Map<String, Set<Integer>> titleTypes = new HashMap<>();
    private static final Map<String, Set<Integer>> exposedTitleTypes = new HashMap<>();

    /** Set once the game video of the lists has been reported as shown; never cleared. */
    private static boolean gameVideoShowReported;

    /** Set once the enter-room guide has been posted; cleared by reset. */
    private static boolean guideChecked;

    private static Handler mainHandler;

    /** Rooms of the home lists that have been reported as exposed. */
    public static Set<Long> getExposedRoomIds() {
        return getExposedRoomIds(DEFAULT_SID_KEY);
    }

    /** Ids already reported as exposed under the given list key. */
    public static Set<Long> getExposedRoomIds(String key) {
        String k = TextUtils.isEmpty(key) ? DEFAULT_SID_KEY : key;
        synchronized (exposedIds) {
            Set<Long> ids = exposedIds.get(k);
            if (ids == null) {
                ids = Collections.synchronizedSet(new HashSet<Long>());
                exposedIds.put(k, ids);
            }
            return ids;
        }
    }

    /** Forgets the exposed rooms of the home lists, so they are reported again. */
    public static void clearExposedRooms() {
        getExposedRoomIds().clear();
    }

    /** Forgets every exposed id of every list and lets the guide fire again. */
    public static void reset() {
        synchronized (exposedIds) {
            for (Set<Long> ids : exposedIds.values()) {
                ids.clear();
            }
        }
        synchronized (titleTypes) {
            titleTypes.clear();
        }
        synchronized (exposedTitleTypes) {
            exposedTitleTypes.clear();
        }
        guideChecked = false;
    }

    /** The title types recorded for the card key. */
    public static Set<Integer> getTitleTypes(String key) {
        return typesOf(titleTypes, key);
    }

    public static void addTitleType(String key, int titleType) {
        getTitleTypes(key).add(titleType);
    }

    public static void clearTitleTypes(String key) {
        getTitleTypes(key).clear();
    }

    /** The title types of the card key already reported as shown. */
    public static Set<Integer> getExposedTitleTypes(String key) {
        return typesOf(exposedTitleTypes, key);
    }

    public static void addExposedTitleType(String key, int titleType) {
        getExposedTitleTypes(key).add(titleType);
    }

    public static void clearExposedTitleTypes(String key) {
        getExposedTitleTypes(key).clear();
    }

    private static Set<Integer> typesOf(Map<String, Set<Integer>> map, String key) {
        String k = TextUtils.isEmpty(key) ? DEFAULT_SID_KEY : key;
        synchronized (map) {
            Set<Integer> types = map.get(k);
            if (types == null) {
                types = Collections.synchronizedSet(new HashSet<Integer>());
                map.put(k, types);
            }
            return types;
        }
    }

    /** The home page was paused: its rooms are exposed anew when it comes back. */
    public static void onHomePause() {
        clearExposedRooms();
    }

    /** The home tab was left: all list exposures start over. */
    public static void onHomeHide() {
        reset();
    }

    public static void onRoomsExposed(List<HomeRoom> rooms) {
        if (rooms == null) {
            return;
        }
        Set<Long> ids = getExposedRoomIds();
        for (HomeRoom room : rooms) {
            if (room != null) {
                ids.add((long) room.roomId);
            }
        }
    }

    public static void onRoomIdsExposed(Set<Long> roomIds) {
        if (roomIds != null) {
            getExposedRoomIds().addAll(roomIds);
        }
    }

    /** Marks the rooms of the map as exposed in the home lists. */
    public static void reportExposureMap(Map<? extends CategoryBaseInfo, Integer> expoMap) {
        if (expoMap == null) {
            return;
        }
        Set<Long> ids = getExposedRoomIds();
        for (CategoryBaseInfo room : expoMap.keySet()) {
            if (room != null) {
                ids.add((long) room.roomId);
            }
        }
    }

    /**
     * Maps each room of the list to its BI position (its item position, else its index in the
     * list). With onlyNew, rooms already exposed are left out and the others are marked exposed.
     */
    public static HashMap<CategoryBaseInfo, Integer> buildExpoMap(List<? extends CategoryBaseInfo> rooms, boolean onlyNew) {
        HashMap<CategoryBaseInfo, Integer> map = new HashMap<>();
        if (rooms == null) {
            return map;
        }
        Set<Long> ids = getExposedRoomIds();
        for (int i = 0; i < rooms.size(); i++) {
            CategoryBaseInfo room = rooms.get(i);
            if (room == null || room.roomId <= 0) {
                continue;
            }
            if (onlyNew && !ids.add((long) room.roomId)) {
                continue;
            }
            map.put(room, room.getItemPosition() >= 0 ? room.getItemPosition() : i);
        }
        return map;
    }

    /** Posts the guide once, the first time some rooms are exposed. */
    public static void checkGuide(Map<?, ?> expoMap, Runnable guide) {
        if (expoMap == null || expoMap.isEmpty()) {
            return;
        }
        postGuide(guide);
    }

    /** Records the ids as exposed under the key and, when there are any, checks the guide. */
    public static void commitExposure(String key, Set<Long> ids, Runnable guide) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        getExposedRoomIds(key).addAll(ids);
        postGuide(guide);
    }

    private static void postGuide(Runnable guide) {
        if (guide == null || guideChecked) {
            return;
        }
        guideChecked = true;
        synchronized (BiReporter.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(guide);
    }

    public static boolean isRoomHotEnabled() {
        return FAConstant.isRoomHotEnabled();
    }

    /** Names of the room's tags, in order. */
    public static List<String> getLeftTagNames(CategoryBaseInfo room) {
        return getLeftTags(room, Integer.MAX_VALUE);
    }

    /** Names of the room's first maxSize tags. */
    public static List<String> getLeftTags(CategoryBaseInfo room, int maxSize) {
        List<String> names = new ArrayList<>();
        if (room == null || room.tags == null) {
            return names;
        }
        for (FAMusicTagEntity tag : room.tags) {
            if (names.size() >= maxSize) {
                break;
            }
            if (tag != null && !TextUtils.isEmpty(tag.tagName)) {
                names.add(tag.tagName);
            }
        }
        return names;
    }

    /** The red state of the room (icons, pk, red packet, lucky coin, lottery, dance) for reports. */
    public static Object getRightIconEntity(CategoryBaseInfo room) {
        if (room == null) {
            return null;
        }
        ListRedStateEntity entity = new ListRedStateEntity();
        entity.setKugouId(room.kugouId);
        entity.setIcons(room.getIcons());
        entity.setPk(room.getPk());
        entity.setRed(room.getRed());
        entity.setLuckycoin(room.getLuckycoin());
        entity.setLottery(room.getLottery());
        entity.setDanceStatus(room.getDanceStatus());
        return entity;
    }

    /** The businesses of the icons at the bottom left of the room's cover, comma separated; empty when none. */
    public static String getLeftBottomTag(CategoryBaseInfo room) {
        List<LeftBottomIconsEntity> icons = room != null ? room.getLeftBottomIconEntity() : null;
        if (icons == null || icons.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (LeftBottomIconsEntity icon : icons) {
            if (icon != null && !TextUtils.isEmpty(icon.business)) {
                names.add(icon.business);
            }
        }
        return TextUtils.join(",", names);
    }

    /** Icons shown at the right of the room: those of the red state, else the room's own. */
    public static List<String> getRightIcons(CategoryBaseInfo room, Object rightIconEntity) {
        List<String> icons = null;
        if (rightIconEntity instanceof ListRedStateEntity) {
            icons = ((ListRedStateEntity) rightIconEntity).getIcons();
        }
        if (icons == null && room != null) {
            icons = room.getRealTimeIcons();
        }
        return icons != null ? new ArrayList<>(icons) : new ArrayList<String>();
    }

    /** Merges the JSON objects into one; later keys win. Empty or broken parts are skipped. */
    public static String combineMultiJson(String... jsons) {
        JSONObject merged = new JSONObject();
        if (jsons != null) {
            for (String json : jsons) {
                if (TextUtils.isEmpty(json)) {
                    continue;
                }
                try {
                    JSONObject part = new JSONObject(json);
                    Iterator<String> keys = part.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        merged.put(key, part.get(key));
                    }
                } catch (Exception e) {
                    AppLog.debug(TAG, "combineMultiJson skips " + json);
                }
            }
        }
        return merged.length() == 0 ? "" : merged.toString();
    }

    /** The recom JSON of rooms the recommendation did not place: the current experiment name. */
    public static String buildRecomJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("expname", ConfigHelper.getAbTestString());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void reportRoomExpo(String cid, CategoryBaseInfo room, int position, BaseRoomBiExtra extra) {
        if (room == null) {
            return;
        }
        sendRoomEvent(EVENT_ROOM_EXPO, null, cid, null, getLeftTagNames(room), position, position,
                room.kugouId, room.roomId, extra);
    }

    public static void reportRoomClick(String cid, CategoryBaseInfo room, int position, BaseRoomBiExtra extra) {
        if (room == null) {
            return;
        }
        sendRoomEvent(EVENT_ROOM_CLICK, null, cid, null, getLeftTagNames(room), position, position,
                room.kugouId, room.roomId, extra);
    }

    /** Exposure of an item of the list named by key; roomIndex is -1 for items that are no room. */
    public static void reportExposure(String key, String cid, String subCid, List<String> leftTags, int position,
                                      int roomIndex, long kugouId, long roomId, BaseRoomBiExtra extra) {
        sendRoomEvent(EVENT_ROOM_EXPO, key, cid, subCid, leftTags, position, roomIndex, kugouId, roomId, extra);
    }

    /** Click on an item of the list named by key; roomIndex is -1 for items that are no room. */
    public static void reportClick(String key, String cid, String subCid, List<String> leftTags, int position,
                                   int roomIndex, long kugouId, long roomId, BaseRoomBiExtra extra) {
        sendRoomEvent(EVENT_ROOM_CLICK, key, cid, subCid, leftTags, position, roomIndex, kugouId, roomId, extra);
    }

    /** Exposure of a whole list (first load, tab switch, refresh or return, by the entry type). */
    public static void reportListExpo(Context context, String cid, ListExpoBiExtra extra) {
        BaseRoomBiEntity entity = new BaseRoomBiEntity();
        entity.setCid(RoomBiReporter.normalizeOrOther(cid));
        entity.setListPageType(extra != null ? extra.getListPageType() : "");
        String p3 = RoomBiReporter.toEscapedJson(EVENT_LIST_EXPO, entity);
        if (extra != null) {
            p3 = RoomBiReporter.putJsonField(p3, "listpg_entry_type", String.valueOf(extra.getListPageEntryType()));
            if (!TextUtils.isEmpty(extra.getShow_type())) {
                p3 = RoomBiReporter.putJsonField(p3, "show_type", extra.getShow_type());
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("p3", p3);
        Context ctx = context != null ? context.getApplicationContext() : AppFacade.getApplication();
        BiStatistics.onEvent(ctx, EVENT_LIST_EXPO, RoomBiReporter.buildExpNameJson(), "", params);
    }

    /** Whether the game video of the lists has already been reported as shown. */
    public static boolean isGameVideoShowReported() {
        return gameVideoShowReported;
    }

    /** Records that the game video of the lists has been reported as shown. */
    public static void setGameVideoShowReported() {
        gameVideoShowReported = true;
    }

    /**
     * Exposure of the list reached by switching tabs: the list exposure of toCid, carrying the
     * enter type and the cid of the list that was left.
     */
    public static void onListSwitchExpo(Context context, String enterType, String fromCid, String toCid, ListExpoBiExtra extra) {
        BaseRoomBiEntity entity = new BaseRoomBiEntity();
        entity.setCid(RoomBiReporter.normalizeOrOther(toCid));
        entity.setListPageType(extra != null ? extra.getListPageType() : "");
        String p3 = RoomBiReporter.toEscapedJson(EVENT_LIST_EXPO, entity);
        if (extra != null) {
            p3 = RoomBiReporter.putJsonField(p3, "listpg_entry_type", String.valueOf(extra.getListPageEntryType()));
            if (!TextUtils.isEmpty(extra.getShow_type())) {
                p3 = RoomBiReporter.putJsonField(p3, "show_type", extra.getShow_type());
            }
        }
        p3 = RoomBiReporter.putJsonField(p3, "enter_type", enterType != null ? enterType : "");
        p3 = RoomBiReporter.putJsonField(p3, "from_cid", RoomBiReporter.normalizeOrOther(fromCid));
        Map<String, String> params = new HashMap<>();
        params.put("p3", p3);
        Context ctx = context != null ? context.getApplicationContext() : AppFacade.getApplication();
        BiStatistics.onEvent(ctx, EVENT_LIST_EXPO, RoomBiReporter.buildExpNameJson(), "", params);
    }

    /**
     * A room event of the lists under the given event key (e.g. the scroll exposure), sent in the
     * same form as the room exposure; key names the module the room was reported from.
     */
    public static void report(String eventKey, String key, String cid, String subCid, CategoryBaseInfo room,
                              int position, int roomIndex, long kugouId, long roomId, BaseRoomBiExtra extra) {
        sendRoomEvent(eventKey, key, cid, subCid, getLeftTagNames(room), position, roomIndex, kugouId, roomId, extra);
    }

    private static void sendRoomEvent(String eventKey, String key, String cid, String subCid, List<String> leftTags,
                                      int position, int roomIndex, long kugouId, long roomId, BaseRoomBiExtra extra) {
        BaseRoomBiEntity entity = new BaseRoomBiEntity();
        entity.setCid(RoomBiReporter.normalizeOrOther(cid));
        entity.setListPageType(extra != null ? extra.getListPageType() : "");
        entity.setRoomIndex(roomIndex);
        String p3 = RoomBiReporter.toEscapedJson(eventKey, entity);
        if (!TextUtils.isEmpty(key)) {
            p3 = RoomBiReporter.putJsonField(p3, "module", key);
        }
        if (!TextUtils.isEmpty(subCid)) {
            p3 = RoomBiReporter.putJsonField(p3, "subCid", subCid);
        }
        p3 = RoomBiReporter.putJsonField(p3, "generalIndex", String.valueOf(position));
        p3 = RoomBiReporter.putJsonField(p3, "leftTag", joinNames(leftTags));
        String recomJson = "";
        if (extra != null) {
            p3 = RoomBiReporter.putJsonField(p3, "liveCast", String.valueOf(extra.getLiveCast()));
            p3 = RoomBiReporter.putJsonField(p3, "roomCast", String.valueOf(extra.getRoomCast()));
            recomJson = extra.getRecomJson();
            if (extra.getCategory() != null) {
                p3 = RoomBiReporter.putJsonField(p3, "category_cid",
                        extra.getCategory().getCid() > 0 ? String.valueOf(extra.getCategory().getCid()) : "");
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("p3", p3);
        params.put("aid", String.valueOf(kugouId));
        params.put("rid", String.valueOf(roomId));
        BiStatistics.onEvent(AppFacade.getApplication(), eventKey, RoomBiReporter.buildExpNameJson(),
                RoomBiReporter.encodeParam(eventKey, recomJson), params);
        // A reported list arms the following enter and exit reports of the room.
        RoomBiReporter.saveEnterExitFlag(true);
        RoomBiReporter.saveOfflineEnterExitFlag(true);
        if (AppLog.printLog) {
            AppLog.debug(TAG, eventKey + " rid=" + roomId + " index=" + roomIndex);
        }
    }

    private static String joinNames(Collection<String> names) {
        return names == null ? "" : TextUtils.join(",", names);
    }
}
