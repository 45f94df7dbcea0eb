/*
 * Sends the message centre's HTTP requests and turns the server's JSON replies into entities and
 * callback calls. Every public method is static and builds a fresh client from HttpClientFactory
 * with a URL from the constants below and a matching FxConfigKey, so no request shares state with
 * another. Settings, list and config requests pass the raw reply straight to the caller's
 * callback. Status and send requests wrap the callback: they parse the reply with org.json or the
 * shared Gson, drop entries that fail to parse, and report bad replies as ERROR_SEND_FAILED.
 * ERROR_MESSAGES and getErrorMsg supply the text for the known failure codes.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.service;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.IntimacyLevelEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgCenterStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendIntimacyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SendMsgParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.SenderInfo;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.groupchat.entity.DisturbStatusEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The requests of the private chat / message centre: contacts, peer status, do-not-disturb and
 * privacy settings, read reports, message and gift sending, tips and menus. Each call builds a new
 * request through HttpClientFactory and hands the reply to its callback.
 */
public class ContractApi {

    /**
     * Every endpoint below is this base joined with a relative path, so the base is changed in one
     * place; each request also names its own FxConfigKey next to its URL.
     */
    private static final String HOST = "https://fx.example/fxchat/";

    private static final String URL_QUERY_LIMIT_TYPE = HOST + "privacy/getLimitType";
    private static final String URL_UPDATE_LIMIT_TYPE = HOST + "privacy/setLimitType";
    private static final String URL_MARK_READ = HOST + "notice/markRead";
    private static final String URL_REPORT_READ = HOST + "msg/reportRead";
    private static final String URL_REPORT_REVOKE = HOST + "msg/reportRevoke";
    private static final String URL_SEND_GIFT_MSG = HOST + "msg/sendGiftMsg";
    private static final String URL_SEND_GROUP_MSG = HOST + "group/sendMsg";
    private static final String URL_SEND_CHAT_MSG = HOST + "msg/sendMsg";
    private static final String URL_BOTTOM_MENU = HOST + "config/bottomMenu";
    private static final String URL_CHAT_MORE_SWITCH = HOST + "config/moreSwitch";
    private static final String URL_SENDER_INFOS = HOST + "user/getSenderInfos";
    private static final String URL_GROUP_SENDER_INFO = HOST + "group/getSenderInfos";
    private static final String URL_FOLLOW_INFO = HOST + "user/getFollowInfo";
    private static final String URL_FOLLOW_LIST = HOST + "contract/followList";
    private static final String URL_FANS_LIST = HOST + "contract/fansList";
    private static final String URL_FRIEND_LIST = HOST + "contract/friendList";
    private static final String URL_USER_STATUS = HOST + "user/getStatus";
    private static final String URL_ONLINE_STATUS = HOST + "user/getOnlineStatus";
    private static final String URL_DISTURB_STATUS = HOST + "disturb/getStatus";
    private static final String URL_UPDATE_DISTURB = HOST + "disturb/setStatus";
    private static final String URL_TIP_CONFIG = HOST + "config/tipConfig";
    private static final String URL_TIPS = HOST + "config/tips";
    private static final String URL_GIFT_EFFECTS = HOST + "gift/getEffects";
    private static final String URL_INTIMACY_RULE = HOST + "intimacy/levelRule";

    /** A send failed before the server answered (upload or local error). */
    public static final int ERROR_SEND_FAILED = 100000;
    /** The video is over the size the server takes. */
    public static final int ERROR_VIDEO_TOO_LARGE = -10333003;

    /**
     * Filled once by the static block below, at class load and so before any lookup; getErrorMsg
     * reads the ERROR_SEND_FAILED entry as its last fallback, so that entry must stay in the map.
     */
    private static final Map<Integer, String> ERROR_MESSAGES = new HashMap<>();

    static {
        ERROR_MESSAGES.put(ERROR_SEND_FAILED, "发送失败，请重试");
        ERROR_MESSAGES.put(ERROR_VIDEO_TOO_LARGE, "发送视频过大，发送失败");
    }

    /**
     * One Gson instance is shared by every reply parse in this class; the class keeps no other
     * parsing state.
     */
    private static final Gson GSON = new Gson();

    // ---- callbacks ----

    /** Peer status by kugou id (as string) for the ids asked for. */
    public interface StatusCallback {
        void onStatusLoaded(List<String> ids, Map<String, MsgCenterStatusEntity> statusMap);
    }

    /**
     * Extends StatusCallback so that queryStatus can take it, and online status arrives through
     * the same onStatusLoaded signature as the user status.
     */
    public interface OnlineStatusCallback extends StatusCallback {
    }

    /**
     * ids holds every id that was asked for, while statusMap holds only the ids the server
     * answered, so callers can tell which ids got no reply.
     */
    public interface DisturbStatusCallback {
        void onDisturbStatusLoaded(List<String> ids, Map<String, DisturbStatusEntity> statusMap);
    }

    /**
     * On failure the send callbacks here get both onFail overloads, the short one first, so an
     * implementation should act in only one of them.
     */
    public interface GiftSendCallback {
        void onSuccess(SendIntimacyGiftEntity entity);

        void onFail(int errorCode, String error);

        void onFail(int errorCode, String error, String response);
    }

    public interface GroupSendCallback {
        void onSuccess(long msgId, String tip);

        void onFail(int errorCode, String error);

        void onFail(int errorCode, String error, String response);
    }

    public interface ChatSendCallback {
        void onSuccess(long msgId, String tip, IntimacyLevelEntity intimacyInfo);

        void onFail(int errorCode, String error);

        void onFail(int errorCode, String error, String response);
    }

    // ---- error codes ----

    public static boolean isKnownErrorCode(int code) {
        // True only for ERROR_SEND_FAILED and ERROR_VIDEO_TOO_LARGE, the two codes put into
        // ERROR_MESSAGES.
        return ERROR_MESSAGES.containsKey(code);
    }

    /** The errors whose message the chat shows as a toast. */
    public static boolean isToastErrorCode(int code) {
        // Same set as isKnownErrorCode.
        return isKnownErrorCode(code);
    }

    /** The message for code: the given one when there is one, else the text of the known code. */
    public static String getErrorMsg(int code, String defaultMsg) {
        // A non-empty server message wins over the local text.
        if (!TextUtils.isEmpty(defaultMsg)) {
            return defaultMsg;
        }
        // Example: getErrorMsg(-10333003, "") gives the video text, while getErrorMsg(42, null)
        // finds nothing for 42 and falls back to the ERROR_SEND_FAILED text, so the result is
        // never null.
        String msg = ERROR_MESSAGES.get(code);
        return msg != null ? msg : ERROR_MESSAGES.get(ERROR_SEND_FAILED);
    }

    // ---- settings ----

    public static void queryLimitType(NetworkCallbacks.BaseStringCallback callback) {
        // The kugouId comes from GlobalUser when the request is built, so it is the user signed in
        // at that moment.
        HttpClientFactory.newDefaultClient().url(URL_QUERY_LIMIT_TYPE)
                .param("kugouId", GlobalUser.getKugouId())
                .configKey(new FxConfigKey("", "fx.chat.url.getLimitType"))
                .get()
                .execute(callback);
    }

    /**
     * type is sent as limitType unchanged; it is not checked here.
     */
    public static void updateLimitType(int type, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_UPDATE_LIMIT_TYPE)
                .param("kugouId", GlobalUser.getKugouId())
                .param("limitType", type)
                .configKey(new FxConfigKey("", "fx.chat.url.setLimitType"))
                .post()
                .execute(callback);
    }

    /**
     * Sends ids as given, but the list handed back is split and trimmed first, e.g. "12, 34,,56"
     * becomes ["12","34","56"].
     */
    public static void queryDisturbStatus(String ids, final DisturbStatusCallback callback) {
        final List<String> idList = splitIds(ids);
        HttpClientFactory.newDefaultClient().url(URL_DISTURB_STATUS)
                .param("kugouIds", ids)
                .configKey(new FxConfigKey("", "fx.chat.url.getDisturbStatus"))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    // The reply is expected to be a JSON object mapping each id to an int status.
                    @Override
                    public void onSuccess(String data) {
                        // With no callback the reply is read but not parsed.
                        if (callback == null) {
                            return;
                        }
                        Map<String, DisturbStatusEntity> map = new HashMap<>();
                        // An empty or malformed reply gives null here, and the callback then gets
                        // an empty map.
                        JSONObject json = parseObject(data);
                        if (json != null) {
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // A key that is not a number is stored under its own string with a
                                // kugouId of 0.
                                long kugouId = parseLong(key);
                                map.put(key, new DisturbStatusEntity(kugouId, json.optInt(key)));
                            }
                        }
                        // Called only on success; on failure or a network error the callback is
                        // never called.
                        callback.onDisturbStatusLoaded(idList, map);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // no status: the callers keep what they show
                    }

                    @Override
                    public void onNetworkError() {
                        // no status: the callers keep what they show
                    }
                });
    }

    /**
     * Sets the do-not-disturb value for one peer; unlike updateLimitType it sends no kugouId of
     * the current user.
     */
    public static void updateDisturbStatus(long targetKugouId, int limitType, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_UPDATE_DISTURB)
                .param("targetKugouId", targetKugouId)
                .param("limitType", limitType)
                .configKey(new FxConfigKey("", "fx.chat.url.setDisturbStatus"))
                .post()
                .execute(callback);
    }

    // ---- read / revoke ----

    public static void markRead(long fromId, long msgId, NetworkCallbacks.BaseStringCallback callback) {
        // A null callback becomes an IgnoreCallback, so execute always gets a listener; the same
        // holds for reportRead and reportRevoke.
        HttpClientFactory.newDefaultClient().url(URL_MARK_READ)
                .param("fromId", fromId)
                .param("msgId", msgId)
                .configKey(new FxConfigKey("", "fx.chat.url.markRead"))
                .post()
                .execute(callback != null ? callback : new IgnoreCallback());
    }

    /** Reports the (tag, msgid) pairs read by uid. */
    public static void reportRead(long uid, List<Pair<String, String>> list, NetworkCallbacks.BaseStringCallback callback) {
        // An empty or null list sends nothing and calls no callback.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The pairs go as one JSON text in the list parameter, e.g. [{"tag":"a","msgid":"7"}].
        JSONArray array = new JSONArray();
        for (Pair<String, String> pair : list) {
            JSONObject item = new JSONObject();
            try {
                item.put("tag", pair.first);
                item.put("msgid", pair.second);
            } catch (JSONException e) {
                // A pair whose values JSONObject rejects is skipped, and the rest are still sent.
                continue;
            }
            array.put(item);
        }
        HttpClientFactory.newDefaultClient().url(URL_REPORT_READ)
                .param("uid", uid)
                .param("list", array.toString())
                .configKey(new FxConfigKey("", "fx.chat.url.reportRead"))
                .post()
                .execute(callback != null ? callback : new IgnoreCallback());
    }

    /**
     * Unlike markRead, the ids here are strings and go into the request unchanged.
     */
    public static void reportRevoke(String fromId, String toId, long msgId, int msgType, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_REPORT_REVOKE)
                .param("fromId", fromId)
                .param("toId", toId)
                .param("msgId", msgId)
                .param("msgType", msgType)
                .configKey(new FxConfigKey("", "fx.chat.url.reportRevoke"))
                .post()
                .execute(callback != null ? callback : new IgnoreCallback());
    }

    // ---- sending ----

    public static void sendGiftMsg(SendMsgParams params, final GiftSendCallback callback) {
        // The body comes from sendParams, so the rules for optional fields there hold for gift
        // sends too.
        HttpClientFactory.newDefaultClient().url(URL_SEND_GIFT_MSG)
                .params(sendParams(params))
                .configKey(new FxConfigKey("", "fx.chat.url.sendGiftMsg"))
                .post()
                .execute(new SendCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // A null from Gson, as on an empty body, or a parse error both end up as
                        // ERROR_SEND_FAILED with the raw data.
                        SendIntimacyGiftEntity entity = null;
                        try {
                            entity = GSON.fromJson(data, SendIntimacyGiftEntity.class);
                        } catch (Exception e) {
                            entity = null;
                        }
                        if (entity == null) {
                            // Goes through fail, so the caller sees a malformed success body the
                            // same way as a server error.
                            fail(ERROR_SEND_FAILED, "", data);
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(entity);
                        }
                    }

                    @Override
                    void fail(int code, String msg, String response) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                            callback.onFail(code, msg, response);
                        }
                    }
                });
    }

    public static void sendGroupMsg(SendMsgParams params, final GroupSendCallback callback) {
        // groupId takes the same value as toKugouId, so the target field of SendMsgParams holds
        // the group id for group sends.
        HttpClientFactory.newDefaultClient().url(URL_SEND_GROUP_MSG)
                .params(sendParams(params))
                .param("groupId", params.getToKugouId())
                .configKey(new FxConfigKey("", "fx.chat.url.sendGroupMsg"))
                .post()
                .execute(new SendCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // A reply counts as sent only if it holds a positive msgId; an empty body,
                        // bad JSON, a missing msgId or 0 all become ERROR_SEND_FAILED.
                        JSONObject json = parseObject(data);
                        long msgId = json != null ? json.optLong("msgId") : 0;
                        if (msgId <= 0) {
                            fail(ERROR_SEND_FAILED, "", data);
                            return;
                        }
                        if (callback != null) {
                            // json is not null here, since a positive msgId could only come from a
                            // parsed object; a missing tips field becomes "".
                            callback.onSuccess(msgId, json.optString("tips"));
                        }
                    }

                    @Override
                    void fail(int code, String msg, String response) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                            callback.onFail(code, msg, response);
                        }
                    }
                });
    }

    public static void sendSingleChatMsg(SendMsgParams params, final ChatSendCallback callback) {
        // Same success rule as sendGroupMsg: a positive msgId, else ERROR_SEND_FAILED with the raw
        // data.
        HttpClientFactory.newDefaultClient().url(URL_SEND_CHAT_MSG)
                .params(sendParams(params))
                .configKey(new FxConfigKey("", "fx.chat.url.sendMsg"))
                .post()
                .execute(new SendCallback() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject json = parseObject(data);
                        long msgId = json != null ? json.optLong("msgId") : 0;
                        if (msgId <= 0) {
                            fail(ERROR_SEND_FAILED, "", data);
                            return;
                        }
                        // intimacyInfo is optional: when it is absent or fails to parse, intimacy
                        // stays null and the send still counts as a success.
                        IntimacyLevelEntity intimacy = null;
                        JSONObject intimacyJson = json.optJSONObject("intimacyInfo");
                        if (intimacyJson != null) {
                            try {
                                intimacy = GSON.fromJson(intimacyJson.toString(), IntimacyLevelEntity.class);
                            } catch (Exception e) {
                                intimacy = null;
                            }
                        }
                        if (callback != null) {
                            // The callback gets the msgId, the tips text or "" and the intimacy
                            // info, which may be null.
                            callback.onSuccess(msgId, json.optString("tips"), intimacy);
                        }
                    }

                    @Override
                    void fail(int code, String msg, String response) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                            callback.onFail(code, msg, response);
                        }
                    }
                });
    }

    /**
     * The five core fields are always present, even when zero or null; the optional ones are added
     * only when set.
     */
    private static Map<String, Object> sendParams(SendMsgParams params) {
        Map<String, Object> map = new HashMap<>();
        map.put("fromKugouId", params.getMyUid());
        map.put("toKugouId", params.getToKugouId());
        map.put("chatType", params.getChatType());
        map.put("msgType", params.getMsgType());
        map.put("roomId", params.getRoomId());
        // Empty or null strings are left out rather than sent as blank values.
        putIfSet(map, "requestId", params.getRequestId());
        putIfSet(map, "content", params.getMsgContent());
        putIfSet(map, "cloudFileName", params.getCloudFileName());
        putIfSet(map, "thumbnail", params.getThumbnail());
        putIfSet(map, "imgThumbNails", params.getImgThumbNails());
        // Only a positive duration is sent.
        if (params.getDuration() > 0) {
            map.put("duration", params.getDuration());
        }
        // Width and height go together or not at all: 640 by 480 sends both, while 640 by 0 sends
        // neither.
        if (params.getWidth() > 0 && params.getHeight() > 0) {
            map.put("width", params.getWidth());
            map.put("height", params.getHeight());
        }
        return map;
    }

    private static void putIfSet(Map<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    // ---- chat page ----

    public static void requestBottomMenu(Class<?> host, int sourceId, NetworkCallbacks.BaseStringCallback callback) {
        // The request is tagged with the host class, which is the only link between the request
        // and the page that asked for it.
        HttpClientFactory.newDefaultClient().url(URL_BOTTOM_MENU)
                .param("sourceId", sourceId)
                .tag(host)
                .configKey(new FxConfigKey("", "fx.chat.url.bottomMenu"))
                .get()
                .execute(callback);
    }

    public static void requestChatMoreSwitch(Class<?> host, long targetKugouId, int sessionType,
                                             NetworkCallbacks.BaseStringCallback callback) {
        // Tagged with host like requestBottomMenu; targetKugouId and sessionType pass through
        // unchanged.
        HttpClientFactory.newDefaultClient().url(URL_CHAT_MORE_SWITCH)
                .param("targetKugouId", targetKugouId)
                .param("sessionType", sessionType)
                .tag(host)
                .configKey(new FxConfigKey("", "fx.chat.url.moreSwitch"))
                .get()
                .execute(callback);
    }

    /**
     * Takes no parameters other than the host tag; the reply goes to callback unparsed.
     */
    public static void requestTips(Class<?> host, NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_TIPS)
                .tag(host)
                .configKey(new FxConfigKey("", "fx.chat.url.tips"))
                .get()
                .execute(callback);
    }

    /**
     * Unlike requestTips, this request carries no host tag.
     */
    public static void requestTipConfig(NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_TIP_CONFIG)
                .configKey(new FxConfigKey("", "fx.chat.url.tipConfig"))
                .get()
                .execute(callback);
    }

    /**
     * The reply goes to callback unparsed; this request carries no host tag.
     */
    public static void requestIntimacyLevelRule(NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(URL_INTIMACY_RULE)
                .configKey(new FxConfigKey("", "fx.chat.url.intimacyLevelRule"))
                .get()
                .execute(callback);
    }

    /**
     * A null activity gives a null tag; otherwise the tag is the activity's class, not the
     * instance.
     */
    public static <T extends BaseEntity> void requestGiftEffects(Activity activity, String giftIds, NetworkCallbacks.ListCallback<T> callback) {
        HttpClientFactory.newDefaultClient().url(URL_GIFT_EFFECTS)
                .param("giftIds", giftIds)
                .tag(activity != null ? activity.getClass() : null)
                .configKey(new FxConfigKey("", "fx.chat.url.giftEffects"))
                .get()
                .execute(callback);
    }

    // ---- users ----

    /** Sender infos of the kugou ids (comma separated). */
    public static void getSenderInfos(String kugouIds, NetworkCallbacks.ListCallback<SenderInfo> callback) {
        // The list callback parses the reply; this class only builds the request.
        HttpClientFactory.newDefaultClient().url(URL_SENDER_INFOS)
                .param("kugouIds", kugouIds)
                .configKey(new FxConfigKey("", "fx.chat.url.getSenderInfos"))
                .get()
                .execute(callback);
    }

    /** Sender infos of the members uids (comma separated) of group groupId. */
    public static void fetchSenderInfo(long groupId, String uids, NetworkCallbacks.ListCallback<SenderInfo> callback) {
        // The member ids go in the same kugouIds parameter that getSenderInfos uses, with groupId
        // added.
        HttpClientFactory.newDefaultClient().url(URL_GROUP_SENDER_INFO)
                .param("groupId", groupId)
                .param("kugouIds", uids)
                .configKey(new FxConfigKey("", "fx.chat.url.getGroupSenderInfos"))
                .get()
                .execute(callback);
    }

    public static void getFollowInfo(long starKugouId, NetworkCallbacks.ResponseCallback callback) {
        // Sends both the signed-in user and the star, so the reply is about this one pair.
        HttpClientFactory.newDefaultClient().url(URL_FOLLOW_INFO)
                .param("kugouId", GlobalUser.getKugouId())
                .param("starKugouId", starKugouId)
                .configKey(new FxConfigKey("", "fx.chat.url.getFollowInfo"))
                .get()
                .execute(callback);
    }

    public static void getFollowList(Class<?> host, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        // The follow, fans and friend lists differ only in URL and config key; the request is
        // built in requestContracts.
        requestContracts(URL_FOLLOW_LIST, "fx.chat.url.followList", host, page, pageSize, callback);
    }

    public static void getFansList(Class<?> host, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        requestContracts(URL_FANS_LIST, "fx.chat.url.fansList", host, page, pageSize, callback);
    }

    public static void getFriendList(Class<?> host, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        requestContracts(URL_FRIEND_LIST, "fx.chat.url.friendList", host, page, pageSize, callback);
    }

    /**
     * Shared by the three list requests: the current user's kugouId, the paging values as given
     * and the host tag.
     */
    private static void requestContracts(String url, String key, Class<?> host, int page, int pageSize,
                                         NetworkCallbacks.BaseStringCallback callback) {
        HttpClientFactory.newDefaultClient().url(url)
                .param("kugouId", GlobalUser.getKugouId())
                .param("page", page)
                .param("pageSize", pageSize)
                .tag(host)
                .configKey(new FxConfigKey("", key))
                .get()
                .execute(callback);
    }

    /** Live / online status of the kugou ids. */
    public static void requestStatus(List<String> ids, StatusCallback callback) {
        // Same endpoint and key as requestUserStatus, so the two methods send the same request.
        queryStatus(URL_USER_STATUS, "fx.chat.url.getStatus", ids, callback);
    }

    public static void requestUserStatus(List<String> ids, StatusCallback callback) {
        queryStatus(URL_USER_STATUS, "fx.chat.url.getStatus", ids, callback);
    }

    /**
     * Same parsing as the user status, only from the online status endpoint.
     */
    public static void queryOnlineStatus(List<String> ids, OnlineStatusCallback callback) {
        queryStatus(URL_ONLINE_STATUS, "fx.chat.url.getOnlineStatus", ids, callback);
    }

    private static void queryStatus(String url, String key, final List<String> ids, final StatusCallback callback) {
        // A null or empty list sends no request and calls no callback.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        // A copy, so a later change to the caller's list does not change the ids sent or the list
        // handed back.
        final List<String> idList = new ArrayList<>(ids);
        // Joined with commas, e.g. ["1","2"] becomes kugouIds=1,2.
        HttpClientFactory.newDefaultClient().url(url)
                .param("kugouIds", TextUtils.join(",", idList))
                .configKey(new FxConfigKey("", key))
                .get()
                .execute(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback == null) {
                            return;
                        }
                        Map<String, MsgCenterStatusEntity> map = new HashMap<>();
                        JSONObject json = parseObject(data);
                        if (json != null) {
                            Iterator<String> keys = json.keys();
                            while (keys.hasNext()) {
                                String id = keys.next();
                                // Each value must be a JSON object; an id mapped to anything else
                                // is skipped.
                                JSONObject item = json.optJSONObject(id);
                                if (item == null) {
                                    continue;
                                }
                                try {
                                    map.put(id, GSON.fromJson(item.toString(), MsgCenterStatusEntity.class));
                                } catch (Exception e) {
                                    // a malformed entry is left out
                                }
                            }
                        }
                        // idList holds every id asked for, so ids that are missing from the map
                        // got no usable reply.
                        callback.onStatusLoaded(idList, map);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        // no status: the callers keep what they show
                    }

                    @Override
                    public void onNetworkError() {
                        // no status: the callers keep what they show
                    }
                });
    }

    // ---- helpers ----

    private static List<String> splitIds(String ids) {
        // Always returns a list, empty for null or "", so the callback never gets null ids.
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        for (String id : ids.split(",")) {
            // Blank pieces from doubled or trailing commas are dropped.
            if (!TextUtils.isEmpty(id.trim())) {
                list.add(id.trim());
            }
        }
        return list;
    }

    private static long parseLong(String value) {
        // Any text that is not a long, including null, gives 0 instead of an exception.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject parseObject(String data) {
        // Null, empty and invalid JSON all give null, so callers check one case.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Replies of a send: a server or network failure goes to fail() with the raw reply. */
    private abstract static class SendCallback extends NetworkCallbacks.BaseStringCallback {
        /**
         * The one failure path of a send; each anonymous subclass forwards it to its own callback
         * type.
         */
        abstract void fail(int code, String msg, String response);

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            // failData is inherited from NetworkCallbacks.BaseStringCallback; a null errorCode is
            // mapped to ERROR_SEND_FAILED.
            fail(errorCode != null ? errorCode : ERROR_SEND_FAILED, errorMsg, failData);
        }

        @Override
        public void onNetworkError() {
            // The message is empty, so getErrorMsg falls back to the local text for
            // ERROR_SEND_FAILED.
            fail(ERROR_SEND_FAILED, "", failData);
        }
    }

    /** For reports whose caller does not wait for the reply. */
    private static class IgnoreCallback extends NetworkCallbacks.BaseStringCallback {
        /**
         * Each of the three overrides is empty, so a reply of any kind is dropped.
         */
        @Override
        public void onSuccess(String data) {
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
        }

        @Override
        public void onNetworkError() {
        }
    }
}
