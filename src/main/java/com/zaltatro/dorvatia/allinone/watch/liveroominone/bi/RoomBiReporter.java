/*
 * Builds and sends analytics events for entering and leaving live rooms: list taps, slides,
 * broadcast entries, party rooms, dance replays and recommended-room exposure. Each enter or exit
 * method fills an entity from either a category snapshot or the room entity. It serializes that
 * entity to JSON with escaped quotes as p3, adds extra keys with putJsonField, and sends it
 * through BiStatistics.onEvent with p2 (recom JSON), aid, rid and isfl. All state is static and
 * shared: every kind of enter sets its own pending flag, and only the matching exit consumes it,
 * so an exit without an earlier enter sends nothing. List enters also need one of two persisted
 * preference flags and reset both after sending, and slide enters read category values that
 * restoreListParams loads from preferences.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.ConstantConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.category.entity.IntimacyBiEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.kumao.KuMaoLiveRoomProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.BaseRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.EnterRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.ExitRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.SlideEnterRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.SlideExitRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.EnterRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.ExitRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.RecommendRoomExpoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RecommendRoomExpoCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SlideSourceEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.core.common.helper.IntimacyInfoEntity;
import com.zaltatro.dorvatia.core.common.helper.IntimacyRiseEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.media.config.ConfigExtra;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomBiReporter {
    public static final String TAG = RoomBiReporter.class.getSimpleName();
    /**
     * Entity sent by the last slide enter; doReportSlideExitRoom copies slide source id, casts,
     * cid, sub cid and page type from it, and sends nothing while it is null.
     */
    private static SlideEnterRoomBiEntity lastSlideEnterEntity;

    /**
     * Set after a list enter is sent; reportExitRoom sends an exit only while it is true and then
     * clears it, and reportBroadcastEnterRoom moves it into broadcastEnterPending.
     */
    private static boolean enterPending = false;

    /**
     * Copied from enterPending by reportBroadcastEnterRoom; reportBroadcastExitRoom sends at most
     * one exit per true value and clears it.
     */
    private static boolean broadcastEnterPending = false;

    /**
     * Set by every reportScrollBroadcastEnterRoom call that gets past its null check, whatever the
     * live cast; consumed by reportScrollBroadcastExitRoom.
     */
    private static boolean scrollBroadcastPending = false;

    /**
     * Set after a slide enter is sent; reportSlideExitRoom needs it, and a scroll-broadcast enter
     * clears it so that only the scroll-broadcast exit pairs with that enter.
     */
    private static boolean slideEnterPending = false;
    /**
     * Armed by setPendingSource and consumed once by reportDuration.
     */
    private static boolean durationPending = false;
    /**
     * Current item of the room at slide enter; buildPendingRecomParam reads and clears it, so the
     * default slide exit reports the p2 of the room that was entered even if room.getCurrent() has
     * moved on.
     */
    private static MobileLiveRoomListItemEntity pendingRoomItem;

    /**
     * Category, sub category and page type reported by slide enters; restoreListParams overwrites
     * them from preferences, and resetListParams puts back these defaults.
     */
    private static String lastCategoryId = "other";
    private static String lastSubCategoryId = null;
    private static String lastPageType = "other";

    /**
     * p2 of the latest enter report; exits reset it to an empty string.
     */
    public static String lastP2 = "";

    /**
     * When non-null at list enter, these values replace the room fields; reportEnterRoom then
     * moves a copy into pendingExitSnapshot so the paired exit reports the same category and
     * index.
     */
    public static RoomListSnapshot pendingEnterSnapshot = null;
    public static RoomListSnapshot pendingExitSnapshot = null;

    /**
     * Returns a one-key JSON object whose quotes are already backslash-escaped; with an AB string
     * x the text is {\"expname\":\"x\"}. List enters and exits pass it as the experiment argument
     * of onEvent.
     */
    public static String buildExpNameJson() {
        return "{\\\"expname\\\":\\\"" + ConfigHelper.getAbTestString() + "\\\"}";
    }

    /**
     * p3 strings are kept with every quote escaped, so this unescapes \" to ", parses the result,
     * puts the key (overwriting any same key), serializes it and escapes again. An empty json
     * starts a new object. Example: {\"a\":\"1\"} with key b and value 2 yields an object holding
     * a and b, re-escaped. When parsing fails, the stack trace is printed and the string is
     * returned without the new key.
     */
    public static String putJsonField(String json, String key, String value) {
        try {
            final JSONObject jObject;
            if (!TextUtils.isEmpty(json)) {
                json = json.replace("\\\"", "\"");
                jObject = new JSONObject(json);
            } else {
                jObject = new JSONObject();
            }
            jObject.put(key, value);
            json = jObject.toString().replace("\"", "\\\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Recom JSON values pass through StringUtils2.format here before they become p2; the
     * party-room enter also formats its JSON through it.
     */
    public static String encodeParam(String eventKey, String value) {
        return StringUtils2.format(value);
    }

    /**
     * 构建推荐列表的 recom JSON 参数
     * 优先从 current item 读取，否则取列表实体本身的 recomJson
     */
    private static String buildRecomParam(String eventKey, ILiveRoomListEntity entity) {
        if (entity == null) {
            return "";
        }
        MobileLiveRoomListItemEntity current = entity.getCurrent();
        if (current != null && !TextUtils.isEmpty(current.getRecomJson())) {
            return encodeParam(eventKey, current.getRecomJson());
        }
        return encodeParam(eventKey, entity.getRecomJson());
    }

    /**
     * 优先读取滑动进房时保存的 item，读取后清空
     */
    private static String buildPendingRecomParam(String eventKey, ILiveRoomListEntity entity) {
        if (entity == null) {
            return "";
        }
        MobileLiveRoomListItemEntity current = pendingRoomItem;
        pendingRoomItem = null;
        if (current != null && !TextUtils.isEmpty(current.getRecomJson())) {
            return encodeParam(eventKey, current.getRecomJson());
        }
        return encodeParam(eventKey, entity.getRecomJson());
    }


    /**
     * Serializes the object with JsonUtils2 and escapes every double quote; {"cid":"5"} becomes
     * {\"cid\":\"5\"}, which is the form putJsonField expects.
     */
    public static String toEscapedJson(String jsonMsg, Object object) {
        String p3 = JsonUtils2.toJson(object);
        p3 = p3.replace("\"", "\\\"");
        return p3;
    }

    /**
     * 列表进房时暂存的分类信息，用于进/退房上报
     */
    public static class RoomListSnapshot implements Cloneable {
        public String categoryId;
        public String subCategoryId;
        public int roomIndex;
        public BaseRoomBiExtra extra;
        public List<String> leftTags;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Shallow copy: the new snapshot shares the same extra and leftTags objects with the
         * original.
         */
        protected RoomListSnapshot copy() {
            RoomListSnapshot o = new RoomListSnapshot();
            o.categoryId = this.categoryId;
            o.subCategoryId = this.subCategoryId;
            o.roomIndex = this.roomIndex;
            o.leftTags = this.leftTags;
            o.extra = this.extra;
            return o;
        }
    }

    /**
     * Entity of the latest list or slide enter; set after each enter is sent and set to null after
     * each exit is sent.
     */
    public static BaseRoomBiEntity currentBiEntity;

    /**
     * When non-null, slide enter and exit p3 gain scroll_entry_id, scroll_room_id and slide_type;
     * only setSlideEnterRoomSource writes it in this class.
     */
    public static Source slideSource;

    public static long slideRoomId;

    /**
     * source must be non-null, because its description is logged without a check.
     */
    public static void setSlideEnterRoomSource(Source source, long roomId) {
        slideSource = source;
        slideRoomId = roomId;
        AppLog.debug(TAG, "setSlideEnterRoomSource: " + slideRoomId + " " + source.getDesc());
    }

    /**
     * Sends the list enter event and arms the matching exit; extra must be non-null, since its
     * event key is read without a check.
     */
    public static void reportEnterRoom(ILiveRoomListEntity room, EnterRoomBiExtra extra) {
        // Goes on only if the room has a category id or a snapshot with a non-empty category is
        // waiting; otherwise nothing is sent and no state changes.
        if (room == null || room.getBiCategoryId() == null) {
            if (pendingEnterSnapshot == null || TextUtils.isEmpty(pendingEnterSnapshot.categoryId)) {
                return;
            }
        }
        // At least one of the two persisted flags must be true. Both are reset to false after
        // sending, so each flag setting allows only one enter report.
        boolean enterRoom = (boolean) SpUtils.get(
                AppFacade.getApplication(),
                "sp_bi_enter_exit_room",
                false);
        boolean offlineEnter = (boolean) SpUtils.get(
                AppFacade.getApplication(),
                "sp_bi_offline_enter_exit_room",
                false);
        if (!enterRoom && !offlineEnter) {
            return;
        }
        EnterRoomBiEntity eventBiEntity = new EnterRoomBiEntity();
        // From-page fields come only from the room, so a null room with a snapshot leaves them
        // unset.
        if (room != null) {
            eventBiEntity.setFromCid(room.getFromCid());
            eventBiEntity.setFromSubCid(room.getFromSubCid());
            eventBiEntity.setFromPageListType(room.getFromPageListType());
        }
        // 事件名
        String eventKey;
        // An empty event key falls back to the default list enter key; the broadcast path puts in
        // its own key first.
        if (TextUtils.isEmpty(extra.getEventKey())) {
            eventKey = "fx_listpg_rm_enter_room";
        } else {
            eventKey = extra.getEventKey();
        }
        String jsonExp = buildExpNameJson();

        // shp_shape "2" is added when the category id equals "31003". The snapshot category is
        // used when there is a snapshot, and the room category only when there is none.
        String shapeP2 = "";
        if ((pendingEnterSnapshot != null && pendingEnterSnapshot.categoryId.equals(String.valueOf(31003)))
                || (pendingEnterSnapshot == null && room.getBiCategoryId() != null && room.getBiCategoryId().equals(String.valueOf(31003)))) {
            shapeP2 = "2";
        }
        String recomParam = "";
        // Snapshot branch: the right icon is reported empty, general index and recommend index
        // stay unset, and an unset isPk is written back to extra as false.
        if (pendingEnterSnapshot != null) {
            List<String> left_tags = (pendingEnterSnapshot.leftTags != null) ? pendingEnterSnapshot.leftTags : Collections.<String>emptyList();
            eventBiEntity.setCid(pendingEnterSnapshot.categoryId);
            if (!TextUtils.isEmpty(pendingEnterSnapshot.subCategoryId)) {
                eventBiEntity.setSubCid(pendingEnterSnapshot.subCategoryId);
            }
            eventBiEntity.setRoomIndex(pendingEnterSnapshot.roomIndex);
            eventBiEntity.setLeftTag(TextUtils.join(",", left_tags));
            eventBiEntity.setRightIcon("");
            if (pendingEnterSnapshot.extra != null) {
                eventBiEntity.setListPageType(pendingEnterSnapshot.extra.getListPageType());
                eventBiEntity.setLiveCast(pendingEnterSnapshot.extra.getLiveCast());
                eventBiEntity.setRoomCast(pendingEnterSnapshot.extra.getRoomCast());
                recomParam = encodeParam(eventKey, pendingEnterSnapshot.extra.getRecomJson());
                eventBiEntity.setShortvideo(pendingEnterSnapshot.extra.getShortvideo());
                eventBiEntity.setFlpgShowType(pendingEnterSnapshot.extra.getFlpgShowType());
                eventBiEntity.setNearbyIsblank(pendingEnterSnapshot.extra.getNearbyIsblank());
            }
            if (extra.getIsPk() == null) {
                extra.setIsPk(false);
            }
            eventBiEntity.setIsPk(extra.getIsPk() ? 1 : 0);
            // The copy lets doReportExitRoom report the same snapshot values; clearing the enter
            // slot makes the next enter read the room unless a new snapshot is stored.
            pendingExitSnapshot = pendingEnterSnapshot.copy();
            pendingEnterSnapshot = null;
        } else {
            // Room branch: cid and sub cid go through normalizeOrOther, so null, empty or "0" are
            // reported as "other".
            List<String> left_tags = (room.getLeftTagNameList() != null) ? room.getLeftTagNameList() : Collections.<String>emptyList();
            List<String> right_icons = (room.getRightIconList() != null) ? room.getRightIconList() : Collections.<String>emptyList();
            eventBiEntity.setCid(normalizeOrOther(room.getBiCategoryId()));
            if (!TextUtils.isEmpty(room.getBiSubCategoryId())) {
                eventBiEntity.setSubCid(normalizeOrOther(room.getBiSubCategoryId()));
            }
            eventBiEntity.setListPageType(room.getListPageType());
            eventBiEntity.setRoomIndex(room.getEnterRoomPosition());
            eventBiEntity.setGeneralIndex(room.getEnterRoomPosition());
            eventBiEntity.setRecommendIdx(room.getRecommendIdx());
            eventBiEntity.setLeftTag(TextUtils.join(",", left_tags));
            eventBiEntity.setRightIcon(TextUtils.join(",", right_icons));
            if (room.getNewRightIconList() != null) {
                eventBiEntity.setNewRightIcon(TextUtils.join(",", room.getNewRightIconList()));
            }
            eventBiEntity.setLeftBottomTag(room.getLeftBottomTag());
            eventBiEntity.setPersonNumConfig(FAConstant.getLeftBottomPersonNumConfig());
            eventBiEntity.setLiveCast(room.getLiveCast());
            eventBiEntity.setRoomCast(room.getRoomCast());
            eventBiEntity.setShortvideo(room.getShortvideo());
            eventBiEntity.setFlpgShowType(room.getFlpgShowType());
            if (CoreProvider.isKugouApp()) {
                eventBiEntity.setIsEnterGuide(room.getIsEnterGuide());
            }
            // With isPk unset, it is derived from the right icons; icons ["3","1"] give isPk 1 and
            // ["3"] give 0. The value is stored back into extra.
            if (extra.getIsPk() == null) {
                extra.setIsPk(right_icons.contains("1"));
            }
            eventBiEntity.setIsPk(extra.getIsPk() ? 1 : 0);
            recomParam = buildRecomParam(eventKey, room);
            if (room.getConfigExtra() != null) {
                eventBiEntity.setEntryFrom(room.getConfigExtra().getExtraName());
            }
            eventBiEntity.setNearbyIsblank(room.getNearbyIsblank());
            // Clearing the exit snapshot makes the paired exit rebuild its values from the room
            // instead of from a stale snapshot.
            pendingExitSnapshot = null;
        }

        // Replay flags are filled only in replay mode; PK replay is 1 when the enter source is
        // KAN_MAIN_OUT or KAN_MAIN, and both dance and video replay follow room.isTimeMach().
        if (LiveRoomInOneStaticCache.isReplayMode()) {
            eventBiEntity.setIsPkReplay((LiveRoomInOneStaticCache.getEnterSource() == Source.KAN_MAIN_OUT || LiveRoomInOneStaticCache.getEnterSource() == Source.KAN_MAIN) ? 1 : 0);
            eventBiEntity.setIsDanceReplay(room != null && room.isTimeMach() ? 1 : 0);
            eventBiEntity.setIsReplayVideo(room != null && room.isTimeMach() ? 1 : 0);
        }
        if (room != null) {
            eventBiEntity.setIsAuto(room.getIsAuto());
        }
        eventBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
        eventBiEntity.setInsertStatus(room != null ? room.getInsertStatus() : 0);
        eventBiEntity.setClientAb(getClientAb());
        eventBiEntity.setOutsideEntrySource(OutsideEntrySourceHelper.getSource());

        if (room != null) {
            MobileLiveRoomListItemEntity current = room.getCurrent();
            if (current != null) {
                eventBiEntity.setSingerUIType(current.isSinger() ? 1 : 0);
            }
        }

        // A recommend-reason title takes precedence; otherwise the live room title is reported
        // only when its enter room id equals the current room id, so a title left from another
        // room is not attached.
        if (LiveRoomInOneStaticCache.hasRecReasonTitle()) {
            LiveTitleEntity titleEntity = LiveRoomInOneStaticCache.getRecReasonTitle();
            if (titleEntity != null) {
                eventBiEntity.setRecreason_title(titleEntity.getTitle());
                eventBiEntity.setRecreason_title_type(titleEntity.getTitleType());
            }
        } else {
            LiveTitleEntity titleEntity = LiveRoomInOneStaticCache.getLiveRoomTitle();
            if (titleEntity != null && titleEntity.getEnterRoomId() == LiveRoomInOneStaticCache.getRoomId()) {
                eventBiEntity.setLiveroom_title(titleEntity.getTitle());
                eventBiEntity.setLiveroom_title_type(titleEntity.getTitleType());
            }
        }

        // Intimacy and room heat are attached only under the default enter key, so broadcast and
        // other custom keys skip them.
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_enter_room".equals(eventKey)) {
            copyIntimacy(room, eventBiEntity);
            copyRoomHot(room, eventBiEntity);
        }

        if (room != null) {
            eventBiEntity.setAccompanyType(room.getAchieveType());
        }

        // The escaped p3 string is what the putJsonField calls below extend.
        String p3 = toEscapedJson(eventKey, eventBiEntity);

        if (!TextUtils.isEmpty(shapeP2)) {
            p3 = putJsonField(p3, "shp_shape", shapeP2);
        }
        // category_cid is an empty string when the category cid is zero or negative.
        if (room != null && room.getCategory() != null) {
            p3 = putJsonField(p3,
                    "category_cid",
                    room.getCategory().getCid() > 0 ? String.valueOf(room.getCategory().getCid()) : "");
        }
        if (room != null && !StringUtils2.isEmpty(room.getTagName())) {
            p3 = putJsonField(p3, "tagName", room.getTagName());
        }
        // For the talentheadline list, card_order is one-based; entry index 0 is reported as "1".
        // request_time is the config extra's extraValue as text.
        if (room != null && LiveRoomInOneStaticCache.getRoomListEntity() != null && "talentheadline".equals(LiveRoomInOneStaticCache.getRoomListEntity().getFromCid())) {
            p3 = putJsonField(p3, "card_type", "talentheadline");
            ConfigExtra configExtra = room.getConfigExtra();
            if (configExtra != null) {
                String request_time = String.valueOf(configExtra.extraValue);
                p3 = putJsonField(p3, "request_time", request_time);
            }
            p3 = putJsonField(p3, "card_order", String.valueOf(room.getEntryIndex() + 1));
        }
        Map<String, String> param = new HashMap<>();
        param.put("p2", recomParam);
        param.put("p3", p3);
        param.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
        param.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        param.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        // For the default key, the map is replaced by the one KuMaoLiveRoomProtocol.appendParams
        // returns, merged with the protocol params.
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_enter_room".equals(eventKey)) {
            param = KuMaoLiveRoomProtocol.appendParams((KuMaoLiveRoomProtocol.getProtocolParams()), param);
        }
        if (AppLog.printLog) {
            AppLog.debug(TAG, "列表进房：p2 = " + recomParam + ", param = " + param);
        }
        BiStatistics.onEvent(AppFacade.getApplication(), eventKey, jsonExp, recomParam, param);

        // State is updated only after sending: enterPending arms exactly one reportExitRoom or
        // moves into a broadcast flag.
        lastP2 = recomParam;
        currentBiEntity = eventBiEntity;
        enterPending = true;

        saveEnterExitFlag(false);
        saveOfflineEnterExitFlag(false);
    }

    /**
     * Only a positive heat value is copied; zero or less leaves the entity default.
     */
    private static void copyRoomHot(ILiveRoomListEntity room, BaseRoomBiEntity eventBiEntity) {
        if (room != null && eventBiEntity != null) {
            if (room.getRoomHot() > 0) {
                eventBiEntity.setRoomHot(room.getRoomHot());
            }
        }
    }

    /**
     * Rise intimacy and tips are copied only when the rise entity has rise info. Total intimacy is
     * copied whenever intimacy info exists, and the level, type, nameplate and light-up fields
     * only when the level is above zero.
     */
    private static void copyIntimacy(ILiveRoomListEntity room, BaseRoomBiEntity eventBiEntity) {
        if (room != null && eventBiEntity != null) {
            IntimacyInfoEntity info = room.getIntimacyInfo();
            if (info != null) {
                IntimacyRiseEntity vo = info.getStatisticalValue();
                if (vo != null && vo.hasRiseInfo()) {
                    eventBiEntity.setIntimacy(vo.getIntimacy());
                    eventBiEntity.setTips(vo.getTips());
                }
                eventBiEntity.setTotalIntimacy(info.getTotalIntimacy());
            }
            IntimacyBiEntity intimacy = room.getIntimacyVo();
            if (intimacy != null) {
                int intimacyLevel = intimacy.getLevel();
                if (intimacyLevel > 0) {
                    eventBiEntity.setIntimacyLevel(intimacyLevel);
                    eventBiEntity.setIntimacyType(intimacy.getType());
                    eventBiEntity.setIntimacyName(intimacy.getNameplate());
                    eventBiEntity.setIntimacyLightUp(intimacy.getLightUp());
                }
            }
        }
    }

    /**
     * Set by setPendingSource; reportPendingDuration needs it non-empty and sets it to null after
     * writing the stay duration.
     */
    private static String pendingSource = "";

    /**
     * Arms exactly one later reportDuration call.
     */
    public static void setPendingSource(String source) {
        durationPending = true;
        pendingSource = source;
    }

    /**
     * Sends at most one exit per list enter; the flag is cleared even when doReportExitRoom stops
     * at its own guard.
     */
    public static void reportExitRoom(ILiveRoomListEntity currentRoom, ExitRoomBiExtra extra) {
        if (!enterPending) {
            return;
        }
        doReportExitRoom(currentRoom, extra);
        enterPending = false;
    }

    private static String getClientAb() {
        return FAConstant.getAbReportInfo();
    }

    /**
     * Builds the exit the same way as the enter, minus the preference gate. The snapshot branch
     * consumes pendingExitSnapshot, from-page fields come only from the room branch, and a stay
     * duration is added.
     */
    private static void doReportExitRoom(ILiveRoomListEntity room, ExitRoomBiExtra extra) {
        if (room == null || room.getBiCategoryId() == null) {
            if (pendingExitSnapshot == null || TextUtils.isEmpty(pendingExitSnapshot.categoryId)) {
                return;
            }
        }
        ExitRoomBiEntity eventBiEntity = new ExitRoomBiEntity();

        // 事件名
        String eventKey;
        // An empty event key gives the default list exit key; the broadcast exit sets its own key
        // beforehand.
        if (TextUtils.isEmpty(extra.getEventKey())) {
            eventKey = "fx_listpg_rm_exit_room";
        } else {
            eventKey = extra.getEventKey();
        }
        String jsonExp = buildExpNameJson();

        String shapeP2 = "";
        String recomParam = "";
        if ((pendingExitSnapshot != null && pendingExitSnapshot.categoryId.equals(String.valueOf(31003)))
                || (pendingExitSnapshot == null && room.getBiCategoryId() != null && room.getBiCategoryId().equals(String.valueOf(31003)))) {
            shapeP2 = "2";
        }

        // Snapshot branch: right icon empty, isPk not set, and the snapshot is dropped so a later
        // exit falls back to room values.
        if (pendingExitSnapshot != null) {
            List<String> left_tags = (pendingExitSnapshot.leftTags != null) ? pendingExitSnapshot.leftTags : Collections.<String>emptyList();
            eventBiEntity.setCid(pendingExitSnapshot.categoryId);
            if (!TextUtils.isEmpty(pendingExitSnapshot.subCategoryId)) {
                eventBiEntity.setSubCid(pendingExitSnapshot.subCategoryId);
            }
            eventBiEntity.setRoomIndex(pendingExitSnapshot.roomIndex);
            eventBiEntity.setLeftTag(TextUtils.join(",", left_tags));
            eventBiEntity.setRightIcon("");
            if (pendingExitSnapshot.extra != null) {
                eventBiEntity.setListPageType(pendingExitSnapshot.extra.getListPageType());
                eventBiEntity.setLiveCast(pendingExitSnapshot.extra.getLiveCast());
                eventBiEntity.setRoomCast(pendingExitSnapshot.extra.getRoomCast());
                recomParam = encodeParam(eventKey, pendingExitSnapshot.extra.getRecomJson());
                eventBiEntity.setShortvideo(pendingExitSnapshot.extra.getShortvideo());
                eventBiEntity.setFlpgShowType(pendingExitSnapshot.extra.getFlpgShowType());
                eventBiEntity.setNearbyIsblank(pendingExitSnapshot.extra.getNearbyIsblank());
            }
            pendingExitSnapshot = null;
        } else {
            // Room branch: cid and sub cid are normalized as on enter, and p2 comes from the
            // room's current item or list entity.
            List<String> left_tags = (room.getLeftTagNameList() != null) ? room.getLeftTagNameList() : Collections.<String>emptyList();
            List<String> right_icons = (room.getRightIconList() != null) ? room.getRightIconList() : Collections.<String>emptyList();
            eventBiEntity.setCid(normalizeOrOther(room.getBiCategoryId()));
            if (!TextUtils.isEmpty(room.getBiSubCategoryId())) {
                eventBiEntity.setSubCid(normalizeOrOther(room.getBiSubCategoryId()));
            }
            eventBiEntity.setListPageType(room.getListPageType());
            eventBiEntity.setRoomIndex(room.getEnterRoomPosition());
            eventBiEntity.setGeneralIndex(room.getEnterRoomPosition());
            eventBiEntity.setRecommendIdx(room.getRecommendIdx());
            eventBiEntity.setLeftTag(TextUtils.join(",", left_tags));
            eventBiEntity.setRightIcon(TextUtils.join(",", right_icons));
            if (room.getNewRightIconList() != null) {
                eventBiEntity.setNewRightIcon(TextUtils.join(",", room.getNewRightIconList()));
            }
            eventBiEntity.setLeftBottomTag(room.getLeftBottomTag());
            eventBiEntity.setPersonNumConfig(FAConstant.getLeftBottomPersonNumConfig());
            eventBiEntity.setLiveCast(room.getLiveCast());
            eventBiEntity.setRoomCast(room.getRoomCast());
            eventBiEntity.setFromCid(room.getFromCid());
            eventBiEntity.setFromSubCid(room.getFromSubCid());
            eventBiEntity.setFromPageListType(room.getFromPageListType());
            eventBiEntity.setShortvideo(room.getShortvideo());
            eventBiEntity.setFlpgShowType(room.getFlpgShowType());
            eventBiEntity.setNearbyIsblank(room.getNearbyIsblank());
            if (room.getConfigExtra() != null) {
                eventBiEntity.setEntryFrom(room.getConfigExtra().getExtraName());
            }
            if (CoreProvider.isKugouApp()) {
                eventBiEntity.setIsEnterGuide(room.getIsEnterGuide());
            }
            recomParam = buildRecomParam(eventKey, room);
        }

        if (LiveRoomInOneStaticCache.isReplayMode()) {
            eventBiEntity.setIsPkReplay((LiveRoomInOneStaticCache.getEnterSource() == Source.KAN_MAIN_OUT || LiveRoomInOneStaticCache.getEnterSource() == Source.KAN_MAIN) ? 1 : 0);
            eventBiEntity.setIsDanceReplay(room != null && room.isTimeMach() ? 1 : 0);
            eventBiEntity.setIsReplayVideo(room != null && room.isTimeMach() ? 1 : 0);
        }
        // Every exit that passes the guard resets the cache's enter-reported flag before the event
        // is sent.
        LiveRoomInOneStaticCache.setEnterReported(false);
        eventBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
        // Enter time is in seconds on the elapsedRealtime clock; entering at 1000 s and leaving at
        // 1065 s gives dur 65. A zero or negative enter time leaves dur unset.
        if (extra.getEnterTime() > 0) {
            eventBiEntity.setDur(SystemClock.elapsedRealtime() / 1000 - extra.getEnterTime());
        }

        if (LiveRoomInOneStaticCache.hasRecReasonTitle()) {
            LiveTitleEntity titleEntity = LiveRoomInOneStaticCache.getRecReasonTitle();
            if (titleEntity != null) {
                eventBiEntity.setRecreason_title(titleEntity.getTitle());
                eventBiEntity.setRecreason_title_type(titleEntity.getTitleType());
            }
        } else {
            LiveTitleEntity titleEntity = LiveRoomInOneStaticCache.getLiveRoomTitle();
            if (titleEntity != null && titleEntity.getEnterRoomId() == LiveRoomInOneStaticCache.getRoomId()) {
                eventBiEntity.setLiveroom_title(titleEntity.getTitle());
                eventBiEntity.setLiveroom_title_type(titleEntity.getTitleType());
            }
        }

        // As on enter, intimacy and room heat are sent only under the default exit key.
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_exit_room".equals(eventKey)) {
            copyIntimacy(room, eventBiEntity);
            copyRoomHot(room, eventBiEntity);
        }

        eventBiEntity.setInsertStatus(room != null ? room.getInsertStatus() : 0);
        eventBiEntity.setClientAb(getClientAb());
        eventBiEntity.setOutsideEntrySource(OutsideEntrySourceHelper.getSource());

        if (room != null) {
            MobileLiveRoomListItemEntity current = room.getCurrent();
            if (current != null) {
                eventBiEntity.setSingerUIType(current.isSinger() ? 1 : 0);
            }
        }

        if (room != null) {
            eventBiEntity.setAccompanyType(room.getAchieveType());
        }

        String p3 = toEscapedJson(eventKey, eventBiEntity);

        if (!TextUtils.isEmpty(shapeP2)) {
            p3 = putJsonField(p3, "shp_shape", shapeP2);
        }
        if (room != null && room.getCategory() != null) {
            p3 = putJsonField(p3,
                    "category_cid",
                    room.getCategory().getCid() > 0 ? String.valueOf(room.getCategory().getCid()) : "");
        }
        if (room != null && !StringUtils2.isEmpty(room.getTagName())) {
            p3 = putJsonField(p3, "tagName", room.getTagName());
        }
        if (room != null && LiveRoomInOneStaticCache.getRoomListEntity() != null && "talentheadline".equals(LiveRoomInOneStaticCache.getRoomListEntity().getFromCid())) {
            p3 = putJsonField(p3, "card_type", "talentheadline");
            ConfigExtra configExtra = room.getConfigExtra();
            if (configExtra != null) {
                String request_time = String.valueOf(configExtra.extraValue);
                p3 = putJsonField(p3, "request_time", request_time);
            }
            p3 = putJsonField(p3, "card_order", String.valueOf(room.getEntryIndex() + 1));
        }
        Map<String, String> param = new HashMap<>();
        param.put("p2", recomParam);
        param.put("p3", p3);
        param.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
        param.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        param.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        // Protocol params are merged only for the default exit key.
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_exit_room".equals(eventKey)) {
            param = KuMaoLiveRoomProtocol.appendParams((KuMaoLiveRoomProtocol.getProtocolParams()), param);
        }
        if (AppLog.printLog) {
            AppLog.debug(TAG, "列表退房：p2 = " + recomParam + ", param = " + param);
        }
        BiStatistics.onEvent(AppFacade.getApplication(), eventKey, jsonExp, recomParam, param);

        // Clearing these ends the pairing begun by the enter.
        lastP2 = "";
        currentBiEntity = null;
    }

    /**
     * The flag is cleared before reporting, so a null extra still uses up the armed duration.
     */
    public static void reportDuration(ExitRoomBiExtra extra) {
        if (!durationPending) {
            return;
        }
        durationPending = false;
        reportPendingDuration(extra);
    }

    /**
     * Writes the seconds between enter time and now as a string into ConstantConfig; entering at
     * 200 s and calling at 230 s stores "30". Nothing happens if extra is null or no source is
     * pending.
     */
    private static void reportPendingDuration(ExitRoomBiExtra extra) {
        if (extra != null && !TextUtils.isEmpty(pendingSource)) {
            long currentTime = SystemClock.elapsedRealtime() / 1000;
            long time = currentTime - extra.getEnterTime();
            ConstantConfig.getInstance().setStayDuration(Long.toString(time));
            pendingSource = null;
        }
    }

    /**
     * Sends the slide enter event and arms one slide exit; room and extra must be non-null, since
     * both are read without checks before the later null test.
     */
    public static void reportSlideEnterRoom(ILiveRoomListEntity room, EnterRoomBiExtra extra) {
        // Loads the category, sub category and page type of the last list enter from preferences,
        // so a slide reports the list it started from.
        restoreListParams();
        SlideEnterRoomBiEntity eventBiEntity = new SlideEnterRoomBiEntity();
        eventBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
        eventBiEntity.setSlideSourceId(extra.getSlideSourceId());
        eventBiEntity.setLiveCast(room.getLiveCast());
        eventBiEntity.setRoomCast(room.getRoomCast());
        eventBiEntity.setIsPk(extra.getIsPk() != null && extra.getIsPk() ? 1 : 0);
        eventBiEntity.setCid(lastCategoryId);
        eventBiEntity.setFromCid(room.getFromCid());
        eventBiEntity.setFromSubCid(room.getFromSubCid());
        eventBiEntity.setFromPageListType(room.getFromPageListType());
        eventBiEntity.setSourceType(LiveRoomInOneStaticCache.getSourceType());
        if (!TextUtils.isEmpty(lastSubCategoryId)) {
            eventBiEntity.setSubCid(lastSubCategoryId);
        }
        eventBiEntity.setListPageType(lastPageType);
        eventBiEntity.setClientAb(getClientAb());
        eventBiEntity.setNearbyIsblank(room.getNearbyIsblank());
        eventBiEntity.setOutsideEntrySource(OutsideEntrySourceHelper.getSource());
        // Singer type, recommend exposure (only for recommend-sourced slides) and the banner slide
        // event all need the room's current item.
        if (room != null) {
            MobileLiveRoomListItemEntity current = room.getCurrent();
            if (current != null) {
                eventBiEntity.setSingerUIType(current.isSinger() ? 1 : 0);
                if (LiveRoomInOneStaticCache.getSourceType() == SlideSourceEvent.SOURCE_TYPE_RECOMMEND) {
                    reportRecomExpo(current);
                }
                reportNewBannerSlide(current);
            }
        }
        // Saved so the slide exit reports the same category, casts and slide source id as this
        // enter.
        lastSlideEnterEntity = eventBiEntity;

        String eventKey;
        if (TextUtils.isEmpty(extra.getEventKey())) {
            eventKey = "fx_listpg_rm_scroll_enter_room";
        } else {
            eventKey = extra.getEventKey();
        }

        // Uses the restored list category; "31003" adds shp_shape "2" as in list reports.
        String category = lastCategoryId;
        String shapeP2 = "";
        if (category != null && category.equals(String.valueOf(31003))) {
            shapeP2 = "2";
        }
        String recomParam = buildRecomParam(eventKey, room);
        // Keys are put on a JSONObject before escaping; tagName comes after escaping, so it goes
        // through putJsonField, which expects the escaped form. A JSONException leaves p3 as the
        // unescaped serialized entity.
        String p3 = JsonUtils2.toJson(eventBiEntity);
        try {
            JSONObject object = new JSONObject(p3);
            if (!TextUtils.isEmpty(shapeP2)) {
                object.put("shp_shape", shapeP2);
            }
            if (slideSource != null) {
                object.put("scroll_entry_id", slideSource.getSource());
                object.put("scroll_room_id", slideRoomId);
                object.put("slide_type", ScrollInterceptorManager.getInstance().isHorizontalSlide() ? 2 : 1);
            }
            if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_scroll_enter_room".equals(eventKey)) {
                appendScrollExtras(object);
            }
            p3 = object.toString();
            p3 = p3.replace("\"", "\\\"");
            if (!StringUtils2.isEmpty(room.getTagName())) {
                p3 = putJsonField(p3, "tagName", room.getTagName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> param = new HashMap<>();
        param.put("p2", recomParam);
        param.put("p3", p3);
        param.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
        param.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        param.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_scroll_enter_room".equals(eventKey)) {
            param = KuMaoLiveRoomProtocol.appendParams((KuMaoLiveRoomProtocol.getProtocolParams()), param);
        }
        AppLog.debug(TAG, "roomSlideEnter: " + eventKey + "\np3 = " + p3);

        // Slide events send an empty experiment argument, unlike list enters and exits.
        BiStatistics.onEvent(AppFacade.getApplication(), eventKey, "", recomParam, param);
        lastP2 = recomParam;
        currentBiEntity = eventBiEntity;
        slideEnterPending = true;
        // Saved for buildPendingRecomParam in the default slide exit.
        pendingRoomItem = room.getCurrent();
    }

    /**
     * The flag is cleared before the exit is built, so one slide enter allows only one exit
     * attempt.
     */
    public static void reportSlideExitRoom(ILiveRoomListEntity room, ExitRoomBiExtra extra) {
        if (!slideEnterPending) {
            return;
        }
        slideEnterPending = false;
        doReportSlideExitRoom(room, extra);
    }

    /**
     * Values are taken from lastSlideEnterEntity, not from the current room, so the exit matches
     * its enter; room and extra must be non-null.
     */
    private static void doReportSlideExitRoom(ILiveRoomListEntity room, ExitRoomBiExtra extra) {
        if (lastSlideEnterEntity == null) {
            return;
        }
        SlideExitRoomBiEntity eventBiEntity = new SlideExitRoomBiEntity();
        eventBiEntity.setSid(LiveRoomInOneStaticCache.getSessionId());
        eventBiEntity.setSlideSourceId(lastSlideEnterEntity.slideSourceId);
        eventBiEntity.setLiveCast(lastSlideEnterEntity.getLiveCast());
        eventBiEntity.setRoomCast(lastSlideEnterEntity.getRoomCast());
        eventBiEntity.setIsPk(extra.getIsPk() != null && extra.getIsPk() ? 1 : 0);
        eventBiEntity.setCid(lastSlideEnterEntity.getCid());
        eventBiEntity.setFromCid(room.getFromCid());
        eventBiEntity.setFromSubCid(room.getFromSubCid());
        eventBiEntity.setFromPageListType(room.getFromPageListType());
        eventBiEntity.setNearbyIsblank(room.getNearbyIsblank());
        eventBiEntity.setSourceType(LiveRoomInOneStaticCache.getSourceType());
        if (!TextUtils.isEmpty(lastSlideEnterEntity.getSubCid())) {
            eventBiEntity.setSubCid(lastSlideEnterEntity.getSubCid());
        }
        eventBiEntity.setListPageType(lastSlideEnterEntity.getListPageType());
        // Same duration rule as the list exit: now in seconds minus enter time, left unset when
        // the enter time is not positive.
        if (extra.getEnterTime() > 0) {
            eventBiEntity.setDur(SystemClock.elapsedRealtime() / 1000 - extra.getEnterTime());
        }
        eventBiEntity.setClientAb(getClientAb());
        eventBiEntity.setOutsideEntrySource(OutsideEntrySourceHelper.getSource());

        if (room != null) {
            MobileLiveRoomListItemEntity current = room.getCurrent();
            if (current != null) {
                eventBiEntity.setSingerUIType(current.isSinger() ? 1 : 0);
            }
        }

        String eventKey;
        if (TextUtils.isEmpty(extra.getEventKey())) {
            eventKey = "fx_listpg_rm_scroll_exit_room";
        } else {
            eventKey = extra.getEventKey();
        }

        // The shape flag follows the saved enter category, not the restored list category.
        String categoryP2 = "";
        if (lastSlideEnterEntity != null && lastSlideEnterEntity.getCid() != null && lastSlideEnterEntity.getCid().equals(String.valueOf(31003))) {
            categoryP2 = "2";
        }

        LiveTitleEntity titleEntity = LiveRoomInOneStaticCache.getLiveRoomTitle();
        if (titleEntity != null && titleEntity.getEnterRoomId() == LiveRoomInOneStaticCache.getRoomId()) {
            eventBiEntity.setLiveroom_title(titleEntity.getTitle());
            eventBiEntity.setLiveroom_title_type(titleEntity.getTitleType());
        }

        // The default slide exit replaces this with the item saved at slide enter; other keys,
        // such as the scroll-broadcast exit, keep the current item's p2.
        String recomParam = buildRecomParam(eventKey, room);
        if (TextUtils.equals("fx_listpg_rm_scroll_exit_room", eventKey)) {
            recomParam = buildPendingRecomParam(eventKey, room);
        }
        String p3 = JsonUtils2.toJson(eventBiEntity);
        try {
            JSONObject object = new JSONObject(p3);
            if (!TextUtils.isEmpty(categoryP2)) {
                object.put("shp_shape", categoryP2);
            }
            if (slideSource != null) {
                object.put("scroll_entry_id", slideSource.getSource());
                object.put("scroll_room_id", slideRoomId);
                object.put("slide_type", ScrollInterceptorManager.getInstance().isHorizontalSlide() ? 2 : 1);
            }
            if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_scroll_exit_room".equals(eventKey)) {
                appendScrollExtras(object);
            }
            p3 = object.toString();
            p3 = p3.replace("\"", "\\\"");
            if (!StringUtils2.isEmpty(room.getTagName())) {
                p3 = putJsonField(p3, "tagName", room.getTagName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("p2", recomParam);
        param.put("p3", p3);
        param.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
        param.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
        param.put("isfl", LiveRoomInOneStaticCache.isFollowing() ? "1" : "0");
        if (!TextUtils.isEmpty(eventKey) && "fx_listpg_rm_scroll_exit_room".equals(eventKey)) {
            param = KuMaoLiveRoomProtocol.appendParams((KuMaoLiveRoomProtocol.getProtocolParams()), param);
        }
        AppLog.debug(TAG, "realRoomSlideExit: " + eventKey + "\np3 = " + p3);

        BiStatistics.onEvent(AppFacade.getApplication(), eventKey, "", recomParam, param);

        lastP2 = "";
        currentBiEntity = null;
    }

    /**
     * null, "" and "0" become "other"; any other id is returned unchanged, so "12" stays "12".
     */
    public static String normalizeOrOther(String cid) {
        if (TextUtils.isEmpty(cid) || cid.equals("0")) {
            cid = "other";
        }
        return cid;
    }

    /**
     * Writes the flag that reportEnterRoom checks; reportEnterRoom writes false after each enter
     * it sends.
     */
    public static void saveEnterExitFlag(boolean flag) {
        Application application = AppFacade.getApplication();
        SpUtils.put(application, "sp_bi_enter_exit_room", flag);
    }

    /**
     * Second gate read by reportEnterRoom; either flag being true lets an enter through.
     */
    public static void saveOfflineEnterExitFlag(boolean flag) {
        Application application = AppFacade.getApplication();
        SpUtils.put(application, "sp_bi_offline_enter_exit_room", flag);
    }

    /**
     * Only keys present in preferences overwrite the fields; missing keys keep whatever is in
     * memory. A stored null sub category is ignored.
     */
    public static void restoreListParams() {
        Application application = AppFacade.getApplication();
        if (SpUtils.contains(application, "sp_bi_last_list_enter_room_page_type")) {
            lastPageType = SpUtils.get(application, "sp_bi_last_list_enter_room_page_type", "other");
        }
        if (SpUtils.contains(application, "sp_bi_last_list_enter_room_category_id")) {
            lastCategoryId = SpUtils.get(application, "sp_bi_last_list_enter_room_category_id", "other");
        }
        if (SpUtils.contains(application, "sp_bi_last_list_enter_room_sub_category_id")) {
            Object tmp = SpUtils.get(application, "sp_bi_last_list_enter_room_sub_category_id", null);
            if (tmp != null) {
                lastSubCategoryId = (String) tmp;
            }
        }
    }

    /**
     * Restores the in-memory defaults and removes the stored keys, so a later restoreListParams
     * cannot bring back the old list values.
     */
    public static void resetListParams() {
        lastCategoryId = "other";
        lastSubCategoryId = null;
        lastPageType = "other";

        AppLog.debug(TAG, "重置列表进房参数");

        Application application = AppFacade.getApplication();
        SpUtils.remove(application, "sp_bi_last_list_enter_room_page_type");
        SpUtils.remove(application, "sp_bi_last_list_enter_room_category_id");
        SpUtils.remove(application, "sp_bi_last_list_enter_room_sub_category_id");
    }

    /**
     * True only for the exact, case-sensitive values "pk", "choose" or "punish"; null or empty
     * gives false.
     */
    public static boolean isInteractiveRoomType(String livestatus) {
        return !TextUtils.isEmpty(livestatus) && (TextUtils.equals(livestatus, "pk") || TextUtils.equals(livestatus, "choose") || TextUtils.equals(livestatus, "punish"));
    }

    /**
     * The cached room list entity must be non-null, since its category id is read without a check;
     * p3 holds only that cid, escaped.
     */
    public static void reportDanceReplayDuration(long duration, String uuid) {
        HashMap<String, String> paramsTmp = new HashMap<>();
        paramsTmp.put("cid", LiveRoomInOneStaticCache.getRoomListEntity().getBiCategoryId());
        String p3s = RoomBiReporter.toEscapedJson(FAStatisticsKey.fx_dance_replay_duration.getKey(), paramsTmp);
        BiStatistics.onEvent(FAStatisticsKey.fx_dance_replay_duration.getKey(), String.valueOf(duration), uuid,
                p3s, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getAnchorId());
    }

    public static void reportPartyRoomExit(String uuid) {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_party_room_exit", String.valueOf(LiveRoomInOneStaticCache.getRoomId()), uuid);
    }

    /**
     * Sends nothing outside party rooms. Without a cached room list entity, an empty JSON object
     * is sent as the extra value; is_quick is true only when the entry type equals 1.
     */
    public static void reportPartyRoomEnter() {
        if (!LiveRoomInOneStaticCache.isPartyRoom()) {
            return;
        }
        ILiveRoomListEntity room = LiveRoomInOneStaticCache.getRoomListEntity();
        JSONObject jsonObject = new JSONObject();
        if (room != null) {
            int entryType = room.getEntryType();
            try {
                jsonObject.put("is_quick", entryType == 1);
                jsonObject.put("party_idx", room.getEntryIndex());
                jsonObject.put("entry_type", entryType);
                jsonObject.put("entry_list_type", room.getEntry_list_type());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_party_room_enter",
                String.valueOf(LiveRoomInOneStaticCache.getRoomId()), RoomBiReporter.encodeParam("", jsonObject.toString()));
    }

    /**
     * Adds an exposure entry only when the recom JSON has a non-empty recom_id; a missing page_id
     * is passed as an empty string. Any exception is swallowed and nothing is added.
     */
    private static void reportRecomExpo(MobileLiveRoomListItemEntity current) {
        try {
            String recomJson = current.getRecomJson();
            String source_id = "" + current.getRoomId();
            if (!TextUtils.isEmpty(recomJson)) {
                JSONObject object = new JSONObject(recomJson);
                String recom_id = object.optString("recom_id");
                if (!TextUtils.isEmpty(recom_id)) {
                    String page_id = object.optString("page_id");
                    RecommendRoomExpoEntity expoEntity = new RecommendRoomExpoEntity(page_id, source_id, RecommendRoomExpoCache.SOURCE_TYPE_3);
                    RecommendRoomExpoCache.getInstance().addExpoRoom(expoEntity);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Missing id or roomId keys default to -1 and are sent as empty strings; {"id":7} gives ad id
     * "7" and order id "". Nothing is sent when the source JSON is empty, and parse errors are
     * swallowed.
     */
    private static void reportNewBannerSlide(MobileLiveRoomListItemEntity current) {
        if (current == null) {
            return;
        }
        try {
            String sourceJson = current.getSourceJson();
            if (!TextUtils.isEmpty(sourceJson)) {
                JSONObject object = new JSONObject(sourceJson);
                String kgSongHash = object.optString("mixSongId");
                long adId = object.optLong("id", -1);
                String adIdString = "";
                if (adId != -1) {
                    adIdString = String.valueOf(adId);
                }
                String orderId = "";
                long orderIdL = object.optLong("roomId", -1);
                if (orderIdL != -1) {
                    orderId = String.valueOf(orderIdL);
                }
                StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_index_newbanner_slide", kgSongHash, adIdString, orderId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only rooms whose live cast equals 100 are reported, under the broadcast enter key.
     * Afterwards enterPending is moved into broadcastEnterPending and cleared, so reportExitRoom
     * does not pair with this enter.
     */
    public static void reportBroadcastEnterRoom(ILiveRoomListEntity room, EnterRoomBiExtra extra) {
        if (room == null || extra == null) {
            return;
        }
        extra.setSlideSourceId(room.getSlideSourceId());
        if (room.getLiveCast() == 100) {
            extra.setEventKey("fx_listpg_rm_broadcast_enter_room");
            reportEnterRoom(room, extra);
        }
        broadcastEnterPending = enterPending;
        enterPending = false;
    }

    /**
     * The flag is cleared before the live cast check, so one broadcast enter allows one exit
     * attempt. This calls doReportExitRoom directly, bypassing enterPending.
     */
    public static void reportBroadcastExitRoom(ILiveRoomListEntity room, ExitRoomBiExtra extra) {
        if (room == null || extra == null) {
            return;
        }
        if (!broadcastEnterPending) {
            return;
        }
        broadcastEnterPending = false;
        if (room.getLiveCast() == 100) {
            extra.setEventKey("fx_listpg_rm_broadcast_exit_room");
            doReportExitRoom(room, extra);
        }
    }

    /**
     * Clears slideEnterPending so reportSlideExitRoom does not also send, and arms
     * scrollBroadcastPending even when the live cast is not 100; the exit checks the cast again.
     */
    public static void reportScrollBroadcastEnterRoom(ILiveRoomListEntity room, EnterRoomBiExtra extra) {
        if (room == null || extra == null) {
            return;
        }
        if (room.getLiveCast() == 100) {
            extra.setEventKey("fx_listpg_rm_scroll_broadcast_enter_room");
            reportSlideEnterRoom(room, extra);
        }
        slideEnterPending = false;
        scrollBroadcastPending = true;
    }

    /**
     * Consumes the flag before checking the cast and sends through doReportSlideExitRoom, which
     * still needs lastSlideEnterEntity from an earlier slide enter.
     */
    public static void reportScrollBroadcastExitRoom(ILiveRoomListEntity room, ExitRoomBiExtra extra) {
        if (room == null || extra == null) {
            return;
        }
        if (!scrollBroadcastPending) {
            return;
        }
        scrollBroadcastPending = false;
        if (room.getLiveCast() == 100) {
            extra.setEventKey("fx_listpg_rm_scroll_broadcast_exit_room");
            doReportSlideExitRoom(room, extra);
        }
    }

    private static void appendScrollExtras(JSONObject object) throws JSONException {
        // 预留拓展
    }
}
