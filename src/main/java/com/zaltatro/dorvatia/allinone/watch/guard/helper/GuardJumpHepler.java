package com.zaltatro.dorvatia.allinone.watch.guard.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;

/**
 * Opens the guard H5 pages (open, renew, auto renew, join) and builds their links. Every page gets
 * the star's room, ids and nick name as query parameters; the fans team mode opens the little
 * guard page instead of the guard page.
 */
public class GuardJumpHepler {
    private static final String ROOM_KIND_NORMAL = "normal";

    /**
     * Appends key=value to url: "?" goes before the first parameter and "&" before later ones, and
     * the value is URL-encoded ("a b" becomes "a%20b"). An empty url or key leaves url unchanged.
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        sb.append(key).append('=').append(value == null ? "" : Uri.encode(value));
        return sb.toString();
    }

    public static String appendUrlParam(String url, String key, String value) {
        return appendParam(url, key, value);
    }

    /**
     * Appends the raw query (when not empty) and the viewer's kugouId to url.
     */
    public static String appendParams(String url, String query, String kugouId) {
        String result = url;
        if (!TextUtils.isEmpty(query)) {
            result = TextUtils.isEmpty(result) ? query : result + (result.indexOf('?') < 0 ? "?" : "&") + query;
        }
        return appendParam(result, "kugouId", kugouId);
    }

    /** The guard page of the current room's star, opened from the given source. */
    public static void openGuard(Context context, String source) {
        openGuardPage(context, FansStatHelper.isFansTeamMode(), currentRoomId(),
                String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()),
                String.valueOf(LiveRoomInOneStaticCache.getStarUserId()), LiveRoomInOneStaticCache.getStarNickName(),
                ROOM_KIND_NORMAL, false, source, -1, "", false);
    }

    public static void jumpToGuard(Context context, String source) {
        openGuard(context, source);
    }

    /** The join page of the current room's star: the little guard page. */
    public static void jumpToJoin(Context context, String source) {
        openGuardPage(context, true, currentRoomId(),
                String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()),
                String.valueOf(LiveRoomInOneStaticCache.getStarUserId()), LiveRoomInOneStaticCache.getStarNickName(),
                ROOM_KIND_NORMAL, false, source, -1, "", false);
    }

    public static void jumpToGuard(boolean littleGuard, Context context, String roomId, String kugouId, String userId,
                                   String nickName, String roomKind, boolean renew, boolean fromMessage) {
        openGuardPage(context, littleGuard, roomId, kugouId, userId, nickName, roomKind, renew,
                fromMessage ? "message" : "", -1, "", false);
    }

    /**
     * The guard page opened from the room with this source: inside the room (inRoom) it opens
     * half-screen; guard true opens the guard page, false the little guard page.
     */
    public static void jump(Object source, boolean inRoom, Context context, String roomId, String kugouId,
                            String userId, String nickName, String roomKind, boolean guard) {
        openGuardPage(context, !guard, roomId, kugouId, userId, nickName, roomKind, false,
                source == null ? "" : String.valueOf(source), -1, "", inRoom);
    }

    /**
     * Same arguments as jumpToRenew, for opening rather than renewing: the source names the page
     * when no from is given.
     */
    public static void jump(Object source, Context context, String roomId, String kugouId, String userId,
                            String nickName, String roomKind, boolean halfScreen, String from, int guardType,
                            String extra, boolean autoRenew) {
        openGuardPage(context, FansStatHelper.isFansTeamMode(), roomId, kugouId, userId, nickName, roomKind, false,
                TextUtils.isEmpty(from) && source != null ? String.valueOf(source) : from, guardType,
                autoRenew ? appendExtra(extra, "autoRenew=1") : extra, halfScreen);
    }

    /** The guard page of the current room's star for the given user; guard false opens the little guard page. */
    public static void jump(Object user, boolean guard, Activity activity) {
        openGuardPage(activity, !guard, currentRoomId(),
                String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()),
                String.valueOf(LiveRoomInOneStaticCache.getStarUserId()), LiveRoomInOneStaticCache.getStarNickName(),
                ROOM_KIND_NORMAL, false, "", -1, "", false);
    }

    public static void jumpToRenew(boolean littleGuard, Context context, String roomId, String kugouId, String userId,
                                   String nickName, String roomKind, boolean halfScreen, String from, int guardType,
                                   String extra, boolean autoRenew) {
        openGuardPage(context, littleGuard, roomId, kugouId, userId, nickName, roomKind, true, from, guardType,
                autoRenew ? appendExtra(extra, "autoRenew=1") : extra, halfScreen);
    }

    public static void jumpToAutoRenew(Context context, String roomId, String kugouId, String userId, String nickName,
                                       String roomKind) {
        openGuardPage(context, true, roomId, kugouId, userId, nickName, roomKind, true, "", -1, "autoRenew=1", false);
    }

    public static void jumpToJoinGuard(Context context, String roomId, String kugouId, String userId, String nickName,
                                       String roomKind, String from) {
        openGuardPage(context, true, roomId, kugouId, userId, nickName, roomKind, false, from, -1, "", false);
    }

    public static void jumpToGuardPage(boolean mobileLive, Context context, long roomId, String kugouId, String userId,
                                       String nickName, String roomKind, boolean halfScreen, String extra,
                                       int guardType, String from, String entrance, boolean littleGuard) {
        openGuardPage(context, littleGuard, String.valueOf(roomId), kugouId, userId, nickName,
                mobileLive ? "mobile" : roomKind, false, from, guardType,
                TextUtils.isEmpty(entrance) ? extra : appendExtra(extra, "entrance=" + Uri.encode(entrance)), halfScreen);
    }

    /** The guard page of the star with this kugouId, in the current room. */
    public static void jumpToGuardPage(long starKugouId, boolean halfScreen, Activity activity) {
        openGuardPage(activity, FansStatHelper.isFansTeamMode(), currentRoomId(), String.valueOf(starKugouId),
                "", "", ROOM_KIND_NORMAL, false, "", -1, "", halfScreen);
    }

    /** The guard page of the star with this kugouId; the room owner sees it without the open button's source. */
    public static void openGuardPage(long starKugouId, boolean roomOwner, Activity activity) {
        openGuardPage(activity, FansStatHelper.isFansTeamMode(), currentRoomId(), String.valueOf(starKugouId),
                "", "", ROOM_KIND_NORMAL, false, roomOwner ? "owner" : "", -1, "", false);
    }

    public static void jumpToCustomerService(Activity activity) {
        if (activity == null) {
            return;
        }
        DorvatiaRouter.openWebPage(activity, AppConfig.getH5BaseUrl() + "/pub/mkefu/index.html");
    }

    private static String currentRoomId() {
        return String.valueOf(LiveRoomInOneStaticCache.getRoomId());
    }

    private static String appendExtra(String extra, String pair) {
        return TextUtils.isEmpty(extra) ? pair : extra + "&" + pair;
    }

    /**
     * Builds the page link from the configured address and opens it; without a configured address
     * or a context nothing opens. guardType is sent only when it is 0 or more, extra (a raw query)
     * only when not empty, and halfScreen asks for the half-screen style.
     */
    private static void openGuardPage(Context context, boolean littleGuard, String roomId, String kugouId,
                                      String userId, String nickName, String roomKind, boolean renew, String from,
                                      int guardType, String extra, boolean halfScreen) {
        String url = littleGuard ? FAConstant.getOpenLittleGuardH5Url() : FAConstant.getOpenGuardH5Url();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        url = appendParam(url, "roomId", roomId);
        url = appendParam(url, "starKugouId", kugouId);
        url = appendParam(url, "starUserId", userId);
        url = appendParam(url, "nickName", nickName);
        url = appendParam(url, "roomType", TextUtils.isEmpty(roomKind) ? ROOM_KIND_NORMAL : roomKind);
        url = appendParam(url, "isRenew", renew ? "1" : "0");
        url = appendParam(url, "kugouId", String.valueOf(GlobalUser.getKugouId()));
        if (!TextUtils.isEmpty(from)) {
            url = appendParam(url, "from", from);
        }
        if (guardType >= 0) {
            url = appendParam(url, "guardType", String.valueOf(guardType));
        }
        if (!TextUtils.isEmpty(extra)) {
            url = url + "&" + extra;
        }
        if (halfScreen) {
            url = appendParam(url, "type", "half");
        }
        DorvatiaRouter.openWebPage(context, url);
    }
}
