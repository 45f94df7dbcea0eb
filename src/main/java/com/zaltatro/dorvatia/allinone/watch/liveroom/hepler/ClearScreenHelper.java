/*
 * Decides whether the live room's clear-screen mode may be used, and reports clear-screen events
 * to statistics. Every decision reads room state from LiveRoomInOneStaticCache and compares remote
 * int configs with 1, which means on; the configs are read once when the class loads.
 * canClearScreen and checkClearScreen return true when clearing is allowed. handleClearScreen uses
 * the opposite sense: true marks an invalid moment, and for the first seven blocking reasons it
 * can also send an error event whose id names the reason. Duration tracking pairs
 * recordClearScreenStart with reportClearScreenDuration through a static start timestamp.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

import java.util.HashMap;
import java.util.Map;

public class ClearScreenHelper {
    /**
     * 单人直播间清屏开关
     * 1 开启
     * 0 关闭
     */
    private static final int singleClearScreenConfig = FAConstant.getIntConfig(FAConstantKey.fx_single_clearScreen_s);
    /**
     * Static final and read at class initialisation, so this class never re-reads a later config
     * change.
     */
    public static final boolean clearScreenBeforeEnterRoom = FAConstant.getIntConfig(FAConstantKey.fx_clearScreen_before_enterRoom_on) == 1;//是否进直播间前请求清屏开关
    private static final int kgLiveClearScreenConfig = FAConstant.getIntConfig(FAConstantKey.fx_single_kglive_clearScreen_s);//酷狗视频直播间后台可控
    private static final int channelClearScreenConfig = FAConstant.getIntConfig(FAConstantKey.fx_single_channel_clearScreen_s);//频道直播间后台可控
    private static final int pkClearScreenConfig = FAConstant.getIntConfig(FAConstantKey.fx_pk_clearScreen_s);//pk模式下后台可控
    private static final int horizontalClearScreenConfig = FAConstant.getIntConfig(FAConstantKey.fx_horizontal_clearScreen_s);//横屏直播间后台可控

    /**
     * Returns false until room state is ready. It then requires no link mic, single-room config 1
     * and a single room, and vetoes channel and isKgLiveRoom rooms whose own switch is off. It
     * ignores horizontal layout, PK, groups, lock and minimised state, which checkClearScreenInner
     * does check.
     */
    public static boolean canClearScreen() {
        if (!LiveRoomInOneStaticCache.isRoomStateReady()) {
            return false;
        }
        boolean canClearScreen = !LiveRoomInOneStaticCache.isLinkMic() && singleClearScreenConfig == 1;
        canClearScreen = canClearScreen && LiveRoomInOneStaticCache.isSingleRoom();
        // isChannelClearScreen already includes isChannelRoom, so this reduces to a channel room
        // whose channel config is not 1.
        if (canClearScreen && LiveRoomInOneStaticCache.isChannelRoom() && !isChannelClearScreen()) {
            canClearScreen = false;
        }

        if (canClearScreen && LiveRoomInOneStaticCache.isKgLiveRoom() && !isKgLiveClearScreen()) {
            canClearScreen = false;
        }
        return canClearScreen;
    }

    /**
     * 配置是否开启清屏
     */
    public static boolean isSingleClearScreen() {
        return singleClearScreenConfig == 1;
    }

    /**
     * 是否处在 允许清屏时机
     *
     * @return true 可以清屏
     * false 不能清屏
     */
    public static boolean isClearScreenAllowed() {
        // Passes true, so the before-enter-room shortcut in checkClearScreen never applies here.
        return checkClearScreen(true);
    }

    /**
     * 进房前清屏开关开启且 isFromServer 为 false 时，房间状态未就绪直接返回 true
     *
     * @return true 可以清屏
     * false 不能清屏
     */
    public static boolean checkClearScreen(Boolean isFromServer) {
        // isFromServer must be non-null because it is unboxed. Example: with
        // clearScreenBeforeEnterRoom true and isFromServer false, an unready room returns true at
        // once, so clearing is allowed before room state arrives; once the room is ready, the full
        // check runs. Every other combination goes straight to the full check, which returns false
        // while state is not ready.
        if (clearScreenBeforeEnterRoom && !isFromServer) {
            if (!LiveRoomInOneStaticCache.isRoomStateReady()) {
                return true;
            }
            return checkClearScreenInner(false);
        } else {
            return checkClearScreenInner(true);
        }
    }

    /**
     * 是否处在 允许清屏时机
     *
     * @return true 可以清屏
     * false 不能清屏
     */
    private static boolean checkClearScreenInner(boolean isFromServer) {
        // Starts false, so an unready room always denies. The base gate needs normal room mode, no
        // link mic, config 1, no clear-screen lock and no minimised player; failing any of them
        // returns at once.
        boolean canClearScreen = false;
        if (LiveRoomInOneStaticCache.isRoomStateReady()) {
            canClearScreen = isNormalRoomMode() &&
                    !LiveRoomInOneStaticCache.isLinkMic() &&
                    singleClearScreenConfig == 1 &&
                    !LiveRoomInOneStaticCache.isClearScreenLocked() &&
                    !LiveRoomInOneStaticCache.isMinimized();//播放页处于最小化不允许清屏
            if (!canClearScreen) {
                return canClearScreen;
            }
            //判断横屏直播间配置
            if (LiveRoomInOneStaticCache.getRoomFlowType() == 1) {
                canClearScreen = horizontalClearScreenConfig == 1;
                if (canClearScreen) {//判断PK
                    if (LiveRoomInOneStaticCache.isPkActive()) {
                        canClearScreen = pkClearScreenConfig == 1;
                    }
                }
            }

            //判断独立配置清屏
            if (canClearScreen && LiveRoomInOneStaticCache.isChannelRoom() && !isChannelClearScreen()) {//频道
                canClearScreen = false;
            }
            if (canClearScreen && LiveRoomInOneStaticCache.isKgLiveRoom() && !isKgLiveClearScreen()) {//酷狗直播间
                canClearScreen = false;
            }
            if (canClearScreen && (LiveRoomInOneStaticCache.isSupportGroup() || LiveRoomInOneStaticCache.isFansGroup())) {
                //应援团，粉丝团
                canClearScreen = false;
            }
            // A running immersive script or an immersive jump in progress blocks clearing even
            // when every other check passed.
            if (canClearScreen && (LiveRoomInOneStaticCache.isImmersiveJsRunning() || LiveRoomInOneStaticCache.isImmersiveJumping())) {
                canClearScreen = false;
            }
        }
        return canClearScreen;
    }

    /**
     * 媒体直播间是否可清屏
     */
    public static boolean canClearScreenForMedia(LiveRoomHost host) {
        // Requires a media room plus either a playing stream or an isKgLiveRoom room. Because &&
        // binds tighter than ||, the isKgLiveRoom branch skips the host chain entirely, so a null
        // host still passes there. Otherwise host, surface and stream controller must each be
        // non-null before isPlaying is asked.
        return LiveRoomInOneStaticCache.isMediaRoom() &&
                (host != null && host.getVideoSurface() != null &&
                        host.getVideoSurface().getStreamController() != null &&
                        host.getVideoSurface().getStreamController().isPlaying()
                        || LiveRoomInOneStaticCache.isKgLiveRoom());
    }

    /**
     * 是否房间模式，除去连麦、应援团和粉丝团
     */
    public static boolean isNormalRoomMode() {
        return !LiveRoomInOneStaticCache.isSupportGroup() // 应援团
                && !LiveRoomInOneStaticCache.isFansGroup() // 粉丝团
                && !LiveRoomInOneStaticCache.isLinkMic();// 连麦
    }

    /**
     * 只有频道并且配置清屏
     */
    public static boolean isChannelClearScreen() {
        // Also false outside a channel room, so a negated call only means "channel switch off"
        // when isChannelRoom is checked alongside it, as callers here do.
        return LiveRoomInOneStaticCache.isChannelRoom() && channelClearScreenConfig == 1;
    }

    /**
     * 只有酷狗直播间并且配置清屏
     */
    public static boolean isKgLiveClearScreen() {
        // All three must hold: isKgLiveRoom, the room-level support flag, and config 1.
        return LiveRoomInOneStaticCache.isKgLiveRoom() && LiveRoomInOneStaticCache.isKgLiveClearScreenSupported() && kgLiveClearScreenConfig == 1;
    }

    /**
     * 客户端预判是否在有效清屏时机
     *
     * @return true无效时机, false有效。
     */
    public static boolean handleClearScreen(Context context, final LiveRoomHost host) {
        // Always passes flag true, so blocking reasons 2 to 8 send error events.
        return handleClearScreenWithFlag(context, host, true);
    }

    /**
     * Checks run in a fixed order and the first match wins; a minimised room reports "2" even if
     * PK also blocks. Reasons "2" to "8" report only when flag is true; notice, groups, panel,
     * text-only and open tabs return true with no event. Falling through to the end returns false,
     * meaning the moment is valid.
     */
    public static boolean handleClearScreenWithFlag(Context context, final LiveRoomHost host, Boolean flag) {
        if (LiveRoomInOneStaticCache.isMinimized()) {//最小化
            ClearScreenHelper.reportClearScreenError(context, "2", flag);
            return true;
        }
        if (LiveRoomInOneStaticCache.isPlayingVideo() || LiveRoomInOneStaticCache.isGuessGame()) {//播放视频或猜拳
            ClearScreenHelper.reportClearScreenError(context, "3", flag);
            return true;
        }
        // PK blocks here whatever the flow type, while checkClearScreenInner checks the PK config
        // only for flow type 1.
        if (LiveRoomInOneStaticCache.isPkActive() && pkClearScreenConfig != 1) {//pk
            ClearScreenHelper.reportClearScreenError(context, "4", flag);
            return true;
        }
        if (LiveRoomInOneStaticCache.getRoomFlowType() == 1 && horizontalClearScreenConfig != 1) {//横屏直播间
            ClearScreenHelper.reportClearScreenError(context, "5", flag);
            return true;
        }

        // Only the config is tested here; the room-level support flag is tested at the end through
        // isKgLiveClearScreen.
        if (LiveRoomInOneStaticCache.isKgLiveRoom() && kgLiveClearScreenConfig != 1) {//酷狗直播间
            ClearScreenHelper.reportClearScreenError(context, "6", flag);
            return true;
        }

        if (LiveRoomInOneStaticCache.isChannelRoom() && !isChannelClearScreen()) {//频道
            ClearScreenHelper.reportClearScreenError(context, "7", flag);
            return true;
        }

        if (LiveRoomInOneStaticCache.isMediaRoom() && !canClearScreenForMedia(host)) {
            ClearScreenHelper.reportClearScreenError(context, "8", flag);
            return true;
        }
        if (LiveRoomInOneStaticCache.isNoticeShown()) {//客户端缓存下公告状态：显示了公告，后续不请求
            return true;
        }
        if (LiveRoomInOneStaticCache.isSupportGroup() || LiveRoomInOneStaticCache.isFansGroup()) {//应援团，粉丝团
            return true;
        }
        if (LiveRoomInOneStaticCache.isPanelShowing()) {
            return true;
        }
        if (LiveRoomInOneStaticCache.isTextOnly()) {
            return true;
        }
        if (LiveRoomInOneStaticCache.isInteractTabOpen() || LiveRoomInOneStaticCache.isSongMenuOpen()) {//直播间底部tab互动、点歌菜单打开
            return true;
        }
        // Reaching here with isKgLiveRoom means its config is 1, so the result depends on
        // isKgLiveClearScreenSupported; unsupported returns true without an error event.
        if (LiveRoomInOneStaticCache.isKgLiveRoom()) {//酷狗直播间
            return !isKgLiveClearScreen();
        }

        return false;
    }

    /**
     * Zero means no session is being timed. The field is static, so one value is shared by every
     * room in the process.
     */
    private static long clearScreenStartTime = 0;

    /**
     * Only single rooms start timing; elsewhere the old value stays, so a report without a start
     * in a single room sends nothing.
     */
    public static void recordClearScreenStart() {
        if (LiveRoomInOneStaticCache.isSingleRoom()) {
            clearScreenStartTime = System.currentTimeMillis();
        }
    }

    public static void reportClearScreenDuration(Context context, String eventId) {
        long clearScreenStopTime = System.currentTimeMillis();
        // Example: a start of 1000 ms and a stop of 4500 ms report "3500". Resetting to 0
        // afterwards turns a second report with no new start into a no-op.
        if (clearScreenStartTime > 0) {
            Map<String, String> extendParams = new HashMap<>();
            extendParams.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
            extendParams.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
            StatisticsEvents.onEvent(
                    context,
                    "fx_room_clear_screen_dur",
                    eventId,
                    String.valueOf(clearScreenStopTime - clearScreenStartTime),
                    getFlowType(),
                    extendParams
            );
            clearScreenStartTime = 0;
        }
    }

    public static boolean isSingleClickTipShown() {
        // Reads a stored int with default 0; only exactly 1 counts as shown, and
        // markSingleClickTipShown writes that 1 under the same key.
        return (int) SpUtils.get(AppFacade.getApplication(), "key_show_clear_scerrn_single_click_tips", 0) == 1;
    }

    public static void markSingleClickTipShown() {
        SpUtils.put(AppFacade.getApplication(), "key_show_clear_scerrn_single_click_tips", 1);
    }

    /**
     * Sends flow type, PK state and room type as escaped JSON, with anchor and room ids as
     * extended parameters.
     */
    public static void reportClearScreenSingleClick(Context context, String eventId, String tag) {
        Map<String, String> extendParams = new HashMap<>();
        extendParams.put("aid", String.valueOf(LiveRoomInOneStaticCache.getAnchorId()));
        extendParams.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));

        StatisticsEvents.onEvent(
                context,
                "fx_room_clear_screen_single_click",
                eventId,
                tag,
                ParamBuilder.create()
                        .put("flow_type", getFlowType())
                        .put("is_pk", getPkState())
                        .put("room_type", getRoomType())
                        .toEscapedJson(),
                extendParams);
    }

    public static void reportClearScreenError(Context context, String eventId, Boolean flag) {
        // flag false suppresses the event, which lets handleClearScreenWithFlag run its checks
        // silently; flag must be non-null.
        if (!flag) return;
        StatisticsEvents.onEvent(
                context,
                "fx_room_clear_screen_error_click",
                eventId
        );
    }


    public static void reportClearScreenSimple(Context context, String eventId) {
        reportClearScreenError(context, eventId, true);
    }

    private static String getRoomType() {
        // First match wins: a room flagged as both media and isKgLiveRoom reports "5", and
        // anything unflagged falls to "1".
        if (LiveRoomInOneStaticCache.isMediaRoom()) return "5";
        else if (LiveRoomInOneStaticCache.isSpecialRoom()) return "4";
        else if (LiveRoomInOneStaticCache.isKgLiveRoom()) return "3";
        else if (LiveRoomInOneStaticCache.isChannelRoom()) return "2";
        else return "1";
    }

    private static String getPkState() {
        if (LiveRoomInOneStaticCache.isPkActive()) {
            return "1";
        }
        return "0";
    }

    private static String getFlowType() {
        // Flow types 1 and 2 map to "1" and "2"; any other value gives an empty string, which goes
        // into the events unchanged.
        if (LiveRoomInOneStaticCache.getRoomFlowType() == 1) {
            //横屏直播间
            return "1";
        } else if (LiveRoomInOneStaticCache.getRoomFlowType() == 2) {
            return "2";
        }
        return "";
    }
}
