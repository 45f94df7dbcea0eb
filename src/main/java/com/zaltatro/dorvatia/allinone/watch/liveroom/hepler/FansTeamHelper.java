/*
 * Builds fans team page links by chaining GuardJumpHepler.appendParam calls and opens them through
 * DorvatiaRouter.openWebPage. Every link opened here starts the same way: homeUrl picks the page
 * for a star id, then appendRoom adds roomId, roomType, starKugouId and title. Each variant then
 * adds its own fields (starUserId, starLogo, userLogo, kugouId, tab), and finish usually adds
 * isNeedRemain, from and the half-screen type. The many open, showFansTeam and openFansTeam
 * overloads funnel into a few bodies. Several of those bodies read the star and room from
 * LiveRoomStateHelper at call time, so their links reflect whatever room state is held when they
 * are called.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;

import org.json.JSONObject;

/**
 * Opens the fans team H5 pages (home, accompany record) of a star and builds their links. The star
 * sees the host home page, everyone else the guest one; every link carries the room, the star and
 * the viewer as query parameters. Params is the payload of the open-page message 205283.
 */
public class FansTeamHelper {
    /**
     * Preference key that markTipShown sets to true through AppPrefs; this class only writes it
     * and never reads it back.
     */
    private static final String KEY_TIP_SHOWN = "fans_team_tip_shown";

    /** Payload of message 205283: which page to open (guard, fans team, light plate) and how. */
    public static class Params {
        /**
         * The possible values of type; each factory sets exactly one of them.
         */
        public static final int TYPE_GUARD = 1;
        public static final int TYPE_FANS = 2;
        public static final int TYPE_LIGHT = 3;

        public final int type;
        /**
         * flag means little guard for TYPE_GUARD and half screen for TYPE_FANS, and it is always
         * false for TYPE_LIGHT; source is empty for guard, and lightType is 0 unless type is
         * TYPE_LIGHT.
         */
        public final boolean flag;
        public final String source;
        public final int lightType;

        /**
         * Private, so a Params can only come from the three factories, which keep type and the
         * meaning of flag in step.
         */
        private Params(int type, boolean flag, String source, int lightType) {
            this.type = type;
            this.flag = flag;
            this.source = source;
            this.lightType = lightType;
        }

        /** Opens the guard page; littleGuard picks the little guard one. */
        public static Params forGuard(boolean littleGuard) {
            return new Params(TYPE_GUARD, littleGuard, "", 0);
        }

        /** Opens the fans team home page, reported with source. */
        public static Params forFans(boolean halfScreen, String source) {
            return new Params(TYPE_FANS, halfScreen, source, 0);
        }

        /** Opens the light plate page with the given light type. */
        public static Params forLight(String source, int lightType) {
            return new Params(TYPE_LIGHT, false, source, lightType);
        }
    }

    /**
     * Same as openFansTeamPage with no from; finish skips an empty from, so the link gets no from
     * parameter.
     */
    public static void open(Context context, long roomId, long starKugouId, long starUserId, String nickName,
                            boolean needRemain, boolean halfScreen) {
        openFansTeam(context, roomId, starKugouId, starUserId, nickName, needRemain, halfScreen, "");
    }

    /**
     * Goes to the roomType body, which takes the star from LiveRoomStateHelper rather than from an
     * argument.
     */
    public static void open(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                            boolean needRemain, boolean halfScreen, String from) {
        openFansTeam(context, roomType, roomId, kugouId, roomTitle, needRemain, halfScreen, from);
    }

    public static void openFansTeamPage(Context context, long roomId, long starKugouId, long starUserId,
                                        String nickName, boolean needRemain, boolean halfScreen) {
        openFansTeam(context, roomId, starKugouId, starUserId, nickName, needRemain, halfScreen, "");
    }

    public static void openFansTeamPage(Context context, long roomId, long starKugouId, long starUserId,
                                        String nickName, boolean needRemain, boolean halfScreen, String from) {
        openFansTeam(context, roomId, starKugouId, starUserId, nickName, needRemain, halfScreen, from);
    }

    public static void openFansTeam(Context context, long roomId, long starKugouId, long starUserId,
                                    String nickName, boolean needRemain, boolean halfScreen) {
        openFansTeam(context, roomId, starKugouId, starUserId, nickName, needRemain, halfScreen, "");
    }

    /**
     * The openFansTeam overloads are told apart only by parameter count and types, so passing
     * arguments in a different order can silently select another link builder.
     */
    public static void openFansTeam(Context context, long roomId, long starKugouId, long starUserId,
                                    String nickName, boolean needRemain, boolean halfScreen, String from) {
        // starKugouId drives both the host or guest choice and the starKugouId field. Example:
        // needRemain true, halfScreen true and an empty from give the home link with the room
        // fields, then starUserId, then isNeedRemain 1 and type half, with no from.
        String url = appendRoom(homeUrl(starKugouId), LiveRoomStateHelper.getRealRoomId(), roomId, starKugouId, nickName);
        url = GuardJumpHepler.appendParam(url, "starUserId", String.valueOf(starUserId));
        openPage(context, finish(url, needRemain, halfScreen, from));
    }

    /** Opens the fans team of the star starKugouId from the star's name card (nick name and logo). */
    public static void openFansTeam(Context context, long starKugouId, String nickName, String logo, long roomId,
                                    boolean needRemain) {
        openFansTeam(context, starKugouId, nickName, logo, roomId, needRemain, false);
    }

    public static void openFansTeam(Context context, long starKugouId, String nickName, String logo, long roomId,
                                    boolean needRemain, boolean halfScreen) {
        // starLogo goes in after the room fields and before finish; the six-argument form passes
        // halfScreen false, so no type half is added.
        String url = appendRoom(homeUrl(starKugouId), LiveRoomStateHelper.getRealRoomId(), roomId, starKugouId, nickName);
        url = GuardJumpHepler.appendParam(url, "starLogo", logo);
        openPage(context, finish(url, needRemain, halfScreen, ""));
    }

    /** Opens the fans team of the current room for the viewer kugouId, whose logo is sent along. */
    public static void openFansTeam(Context context, long roomId, long kugouId, String logo, String roomTitle,
                                    boolean needRemain, boolean halfScreen, String from) {
        // The star comes from LiveRoomStateHelper, not from the arguments; kugouId here is the
        // viewer, and together with userLogo it follows the room fields.
        String url = appendRoom(homeUrl(LiveRoomStateHelper.getStarKugouId()), LiveRoomStateHelper.getRealRoomId(),
                roomId, LiveRoomStateHelper.getStarKugouId(), roomTitle);
        url = GuardJumpHepler.appendParam(url, "userLogo", logo);
        url = GuardJumpHepler.appendParam(url, "kugouId", String.valueOf(kugouId));
        openPage(context, finish(url, needRemain, halfScreen, from));
    }

    public static void openFansTeam(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                    boolean needRemain, boolean halfScreen, String from) {
        // Goes through the private buildUrl, so the star is again read from LiveRoomStateHelper
        // while kugouId is sent as the viewer.
        openPage(context, buildUrl(homeUrl(LiveRoomStateHelper.getStarKugouId()), roomType, roomId, kugouId,
                roomTitle, needRemain, halfScreen, from));
    }

    public static void showFansTeam(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                    boolean needRemain) {
        // The showFansTeam overloads only fill in defaults: halfScreen false and from empty
        // wherever they are not given.
        openFansTeam(context, roomType, roomId, kugouId, roomTitle, needRemain, false, "");
    }

    public static void showFansTeam(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                    boolean needRemain, String from) {
        openFansTeam(context, roomType, roomId, kugouId, roomTitle, needRemain, false, from);
    }

    public static void showFansTeam(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                    boolean needRemain, boolean halfScreen) {
        openFansTeam(context, roomType, roomId, kugouId, roomTitle, needRemain, halfScreen, "");
    }

    public static void showFansTeam(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                    boolean needRemain, boolean halfScreen, String from) {
        openFansTeam(context, roomType, roomId, kugouId, roomTitle, needRemain, halfScreen, from);
    }

    /** Opens the accompany record of the fans team home page on tab tab. */
    public static void openAccompanyRecord(Context context, int roomType, long roomId, long kugouId, String roomTitle,
                                           boolean needRemain, int tab, String from) {
        // The public buildUrl fixes halfScreen to false, so this page never opens in half screen.
        String url = buildUrl(homeUrl(LiveRoomStateHelper.getStarKugouId()), roomType, roomId, kugouId, roomTitle,
                needRemain, from);
        // tab is added after finish, so it comes after isNeedRemain and from in the link.
        openPage(context, GuardJumpHepler.appendParam(url, "tab", String.valueOf(tab)));
    }

    /** Adds the room, the star, the viewer and from to url (a link sent by the server). */
    public static String buildUrl(String url, int roomType, long roomId, long kugouId, String roomTitle,
                                  boolean needRemain, String from) {
        // Passes halfScreen false, so a server link never gets type half from this method.
        return buildUrl(url, roomType, roomId, kugouId, roomTitle, needRemain, false, from);
    }

    public static String buildJumpUrl(String url, int roomType, long roomId, long kugouId, String roomTitle,
                                      boolean needRemain, String from) {
        return buildUrl(url, roomType, roomId, kugouId, roomTitle, needRemain, from);
    }

    /**
     * roomTitle fills the title field, and the star is always read from LiveRoomStateHelper, so
     * the link names the current room's star whatever url was passed in.
     */
    private static String buildUrl(String url, int roomType, long roomId, long kugouId, String roomTitle,
                                   boolean needRemain, boolean halfScreen, String from) {
        String result = appendRoom(url, roomType, roomId, LiveRoomStateHelper.getStarKugouId(), roomTitle);
        result = GuardJumpHepler.appendParam(result, "kugouId", String.valueOf(kugouId));
        return finish(result, needRemain, halfScreen, from);
    }

    /** Opens the fans team home page of the star anchorId for the user kugouId (main SDK entry). */
    public static void skipFansTeamHomePage(Context context, long kugouId, long anchorId, long roomId,
                                            String referPage, boolean scrollToMoneyRank, boolean scrollToJoinBtn,
                                            String presalePrice) {
        // The anchor decides the host or guest page and fills starKugouId; title is empty and
        // finish is not called, so this link has no isNeedRemain, from or type.
        String url = appendRoom(homeUrl(anchorId), LiveRoomStateHelper.getRealRoomId(), roomId, anchorId, "");
        url = GuardJumpHepler.appendParam(url, "kugouId", String.valueOf(kugouId));
        url = GuardJumpHepler.appendParam(url, "referPage", referPage);
        // scrollToMoneyRank wins when both flags are set; with neither set, no scrollTo is added.
        if (scrollToMoneyRank) {
            url = GuardJumpHepler.appendParam(url, "scrollTo", "moneyRank");
        } else if (scrollToJoinBtn) {
            url = GuardJumpHepler.appendParam(url, "scrollTo", "join");
        }
        // An empty or null presalePrice adds nothing.
        if (!TextUtils.isEmpty(presalePrice)) {
            url = GuardJumpHepler.appendParam(url, "presalePrice", presalePrice);
        }
        openPage(context, url);
    }

    /** Web command 10284: opens the fans team home page of the current room with the command's url or source. */
    public static void handleWebCommand(JSONObject content) {
        if (content == null) {
            return;
        }
        String url = content.optString("url", "");
        // An empty url falls back to the current star's home page; a url that is given still gets
        // every room parameter added.
        if (TextUtils.isEmpty(url)) {
            url = homeUrl(LiveRoomStateHelper.getStarKugouId());
        }
        // Uses the application context, which openPage ignores if it is null. needRemain is always
        // true here; a half value of 1 adds type half, and source becomes from.
        openPage(com.zaltatro.dorvatia.core.common.base.ApplicationController.getContext(),
                buildUrl(url, LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(),
                        LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true,
                        content.optInt("half", 0) == 1, content.optString("source", "")));
    }

    /** Remembers that the fans team tip has been shown. */
    public static void markTipShown() {
        AppPrefs.putBoolean(KEY_TIP_SHOWN, true);
    }

    private static String homeUrl(long starKugouId) {
        // Gives the host page only when the id is non-zero and equals the signed-in user's id; the
        // non-zero check means an id of 0 always gets the guest page, even if getKugouId returns
        // 0.
        return starKugouId != 0 && starKugouId == GlobalUser.getKugouId()
                ? FAConstant.getFansTeamHomeHostH5Url() : FAConstant.getFansTeamHomeGuestH5Url();
    }

    /**
     * Adds roomId, roomType, starKugouId and title in that order; every link this class opens
     * passes through here first.
     */
    private static String appendRoom(String url, int roomType, long roomId, long starKugouId, String title) {
        String result = GuardJumpHepler.appendParam(url, "roomId", String.valueOf(roomId));
        result = GuardJumpHepler.appendParam(result, "roomType", String.valueOf(roomType));
        result = GuardJumpHepler.appendParam(result, "starKugouId", String.valueOf(starKugouId));
        return GuardJumpHepler.appendParam(result, "title", title);
    }

    private static String finish(String url, boolean needRemain, boolean halfScreen, String from) {
        // isNeedRemain is always present as 1 or 0; from is added only when non-empty, and type
        // half only for half screen. Example: needRemain false, from "card" and halfScreen false
        // give isNeedRemain 0 and from card, with no type.
        String result = GuardJumpHepler.appendParam(url, "isNeedRemain", needRemain ? "1" : "0");
        if (!TextUtils.isEmpty(from)) {
            result = GuardJumpHepler.appendParam(result, "from", from);
        }
        if (halfScreen) {
            result = GuardJumpHepler.appendParam(result, "type", "half");
        }
        return result;
    }

    private static void openPage(Context context, String url) {
        // A null context or an empty url silently opens nothing, so callers get no sign of
        // failure.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        DorvatiaRouter.openWebPage(context, url);
    }
}
