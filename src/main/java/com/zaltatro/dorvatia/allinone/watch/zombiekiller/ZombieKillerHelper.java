package com.zaltatro.dorvatia.allinone.watch.zombiekiller;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.InviteCloseEvent;

/**
 * Gates of the zombie killer game (the plant-zombies mini game) in the live room. The game is on
 * while its app id is configured; it is a viewer feature, so the anchor side is left out.
 */
public final class ZombieKillerHelper {

    private static final String TAG = "ZombieKiller";

    /** Mini program mode of a released app (MiniProgramUtils uses 0 only for the test mode). */
    private static final int APP_MODE_RELEASE = 1;

    // Statistics ids of the zombie killer gift line in the public chat (local labels; nothing
    // compares them).
    private static final String EVENT_GIFT_MSG_SHOW = "fx_game_jiangshi_gift_msg_show";
    private static final String EVENT_GIFT_MSG_CLICK = "fx_game_jiangshi_gift_msg_click";

    private ZombieKillerHelper() {
    }

    /** The game is configured (its app id is set). */
    public static boolean isEnabled() {
        return !TextUtils.isEmpty(FAConstant.getPlantZombiesAppId());
    }

    /** The game is configured and the user is a viewer, not the anchor. */
    public static boolean isEnabled(boolean isAnchor) {
        return !isAnchor && isEnabled();
    }

    /** The zombie killer badge of a viewer in the chat. */
    public static boolean isIconEnabled() {
        return isEnabled(false);
    }

    /** Game notifications may be shown on some day at all (a positive daily limit). */
    public static boolean isNotifyEnabled() {
        return isEnabled() && FAConstant.getIntConfig(FAConstantKey.fx_zombie_killer_notify_msg_all_max_show_count_one_day) > 0;
    }

    public static boolean isNotifyEnabledFor(boolean isAnchor) {
        return !isAnchor && isNotifyEnabled();
    }

    public static void log(String msg) {
        AppLog.debug(TAG, msg);
    }

    /** Opens the game's mini program in the room: the room's mini program host hears the event. */
    public static void openMiniProgram(String appId, MPSceneType sceneType) {
        if (TextUtils.isEmpty(appId)) {
            log("openMiniProgram: no app id");
            return;
        }
        EventBus2.getDefault().post(new InviteCloseEvent(appId, APP_MODE_RELEASE, sceneType));
    }

    /** Opens the game from a chat line of the anchor side. */
    public static void openGame(String appId, MPSceneType sceneType) {
        openMiniProgram(appId, sceneType);
    }

    /** Starts the game from a game progress line in the public chat. */
    public static void startGame(String appId, String appName) {
        if (TextUtils.isEmpty(appId)) {
            log("startGame: no app id");
            return;
        }
        InviteCloseEvent event = new InviteCloseEvent(appId, appName, MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
        event.mode = APP_MODE_RELEASE;
        EventBus2.getDefault().post(event);
    }

    /** A zombie killer gift line was shown in the public chat. */
    public static void reportGiftMsgShow() {
        ZombieKillerStatistics.onEvent(AppFacade.getContext(), EVENT_GIFT_MSG_SHOW);
    }

    /** A zombie killer gift line was tapped: reports it and opens the configured game. */
    public static void onGiftMsgClick() {
        ZombieKillerStatistics.onEvent(AppFacade.getContext(), EVENT_GIFT_MSG_CLICK);
        openMiniProgram(FAConstant.getPlantZombiesAppId(), MPSceneType.LIVE_ROOM_PUBLIC_CHAT);
    }

    /** Shows a game page of the server's notice in the room's web dialog. */
    public static void openWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }
}
