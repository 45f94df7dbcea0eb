/*
 * Static facade that turns app-side requests into numbered calls on the player service returned by
 * getService(). These are short orders (one int plus text), actions (two numbers plus text),
 * bundle orders, integer and string queries, and a few direct setters. Every service call sits in
 * a try/catch, so a failing or unbound service never throws to the caller. Senders silently drop
 * the order, and queries fall back to false, 0, -1 or null. The only state kept here is enterMode,
 * which startLive writes and getEnterMode and isExternalPush read. Several senders first read
 * current room state from GroupStatusManager or KuQunGroupMembersManager and forward it.
 */
package com.zaltatro.android.kuqun.player;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.KtvControlHelper;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveController;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.lyric.LyricPositionListener;
import com.zaltatro.android.kuqun.player.bean.PlayerLinkState;
import com.zaltatro.common.player.manager.PlayerListener;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.framework.service.playback.PlaybackCommands;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.b.AdapterMarker;
import com.zaltatro.yusheng.base.AppHelper;

public class PlayerCommander extends PlaybackCommands {
    /** Numbers of the stream and mute orders below; no other order of the service uses them. */
    public static final int ORDER_START_PUSH_STREAM = 70;
    public static final int ORDER_STOP_PUSH_STREAM = 71;
    public static final int ORDER_MIC_MUTE = 72;
    public static final int ORDER_ROOM_MUTE = 73;
    /** Query number of the own mic's mute state (1 muted). */
    public static final int QUERY_MIC_MUTED = 30;

    /**
     * Starts the own live in the group: the player requests the mic token and starts the stream
     * through its FxLinkSdkHelper. The bundle carries the start options (start live model type).
     */
    public static void startLive(int groupId, Bundle bundle) {
        // Recorded before the start request, so the mode is kept even if that request throws. A
        // null bundle or a missing key gives -1.
        enterMode = bundle != null ? bundle.getInt("kuqun_start_live_model_type", -1) : -1;
        try {
            // Any exception from getting the helper or starting is logged and dropped, and the
            // caller learns nothing of the failure.
            KuqunPlayer2.getInstance().getFxLinkSdkHelper().requestTokenAndStart(new PlayerLinkState(), groupId, false);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /** The start live model type of the own live last started with startLive; -1 before any. */
    private static int enterMode = -1;

    /** How the own live was entered (the start live model type startLive was given); -1 if unknown. */
    public static int getEnterMode() {
        return enterMode;
    }

    /**
     * Whether the own live runs in a start mode without link-mic support: any start live model
     * type other than 2, the one link live asks for (ManageLiveHelper.isLinkLiveEnabled).
     */
    public static boolean isExternalPush() {
        // With live running, enterMode 2 gives false, while -1 or any other value gives true. It
        // is always false when isLiveRunning is false.
        return isLiveRunning() && enterMode != 2;
    }

    /** Starts the link live on the seat the answer gave ("live_seat"), with the mic open. */
    public static void startLinkLive(Bundle extras) {
        // extras must not be null. If "live_seat" is missing, Bundle.getInt yields seat 0.
        startPushStream(extras.getInt("live_seat"), false);
    }

    /** True while the player is preparing or buffering (try-listen status 4 to 6). */
    public static boolean isPlayerBusy() {
        return TryListenManager.getInstance().isPlaybackBusy();
    }

    /**
     * Starts pushing the own stream on the seat; quiet starts it with the mic muted.
     */
    public static void startPushStream(int seat, boolean quiet) {
        try {
            // The seat goes in the first number and quiet in the second, as 1 or 0. For example,
            // startPushStream(3, true) sends action 70 with 3 and 1.
            getService().sendAction(ORDER_START_PUSH_STREAM, seat, quiet ? 1 : 0, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /** Stops pushing the own stream; reason tells the service why. */
    public static void stopPushStream(int reason) {
        try {
            getService().sendShortOrder(ORDER_STOP_PUSH_STREAM, reason, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /** Mutes (true) or opens (false) the own mic in the stream. */
    public static void setMicMuted(boolean muted) {
        try {
            getService().sendShortOrder(ORDER_MIC_MUTE, muted ? 1 : 0, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /** True when the service reports the own mic muted; false also when the call fails. */
    public static boolean isMicMuted() {
        try {
            // Any answer other than 1 counts as not muted.
            return getService().queryInt(QUERY_MIC_MUTED, null) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }

    /** Mutes (true) or restores (false) the sound of the room with this group id. */
    public static void muteRoom(boolean muted, int groupId) {
        try {
            // The group id travels in the text slot as a decimal string.
            getService().sendShortOrder(ORDER_ROOM_MUTE, muted ? 1 : 0, String.valueOf(groupId));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Register and unregister are meant to be paired with the same stub. A failed registration is
     * only logged, so the listener may receive nothing.
     */
    public static void registerCallback(PlayerListenerStub listener) {
        try {
            getService().registerListener(listener);
        } catch (Exception e1) {
            KgLog.ignoreThrowable(e1);
        }
    }
    public static void unregisterCallback(PlayerListenerStub listener) {
        try {
            getService().removeListener(listener);
        } catch (Exception e1) {
            KgLog.ignoreThrowable(e1);
        }
    }
    public static void sendOrderWithTwoInts(int orderType, int param) {
        try {
            // Action 1 carries the caller's orderType and param as its two numbers.
            getService().sendAction(1, orderType, param, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static boolean isServiceBound() {
        try {
            boolean result = false;
            // The && short-circuits, so query 8 is not sent at all while KuqunUtils reports the
            // player not ready.
            if ((KuqunUtils.isPlayerReady()) && (getService().queryInt(8, null) == 1)) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static boolean isChorusEnabled() {
        try {
            boolean result = false;
            // Same guard as isServiceBound, with query 10.
            if ((KuqunUtils.isPlayerReady()) && (getService().queryInt(10, null) == 1)) {
                result = true;
            }
            return result;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static void sendRoomInfo() {
        try {
            // All three values are read at call time, so the service gets a snapshot. The link
            // state is sent as decimal text.
            int liveMode = GroupStatusManager.getInstance().getLiveMode();
            int roomStatus = KuQunGroupMembersManager.getInstance().getRoomStatus();
            int linkState = GroupStatusManager.getInstance().getLinkState();
            getService().sendAction(13, liveMode, roomStatus, String.valueOf(linkState));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static boolean isLiveRunning() {
        try {
            // Query 6 equal to 1 means running. isExternalPush depends on this.
            return getService().queryInt(6, null) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static int getPlayerStatus() {
        try {
            // Returns 0 on failure, which the caller cannot tell apart from a real status of 0.
            return getService().queryInt(3, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return 0;
    }
    public static void sendMicSeat(int seat) {
        try {
            // Short order 4 with the seat and no text.
            getService().sendShortOrder(4, seat, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendMicMode(int mode) {
        try {
            // Short order 6 with the mode and no text.
            getService().sendShortOrder(6, mode, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendLinkLiveSeat(long userId, int seat, boolean onZegoOnly) {
        Bundle bundle = new Bundle();
        // The room ids filled in by LinkLiveController go into the same bundle as the user, seat
        // and onlyZego keys, all sent as bundle order 14.
        LinkLiveController.fillRoomIds(bundle);
        bundle.putLong("userId", userId);
        bundle.putInt("live_seat", seat);
        bundle.putBoolean("onlyZego", onZegoOnly);
        try {
            getService().sendBundleOrder(14, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendLinkLiveSeatDefault(long userId, int seat) {
        // Defaults onlyZego to true.
        sendLinkLiveSeat(userId, seat, true);
    }
    public static void sendVolumeOrder(int volume) {
        // Always passes active as false.
        sendOrderWithFlag(volume, false);
    }
    public static void sendOrderWithFlag(int order, boolean active) {
        // In the all-in-one runtime, order and active are ignored: only the adapter action runs on
        // the top activity, and the method returns.
        if (AppRuntime.isAllInOne()) {
            AdapterManager.getFactory().getActionAdapter().perform(AppHelper.getTopActivity(), new AdapterMarker() {});
            return;
        }
        sendAudioState(order, active, false);
    }
    public static void sendAudioState(int value, boolean enabled, boolean force) {
        try {
            // The force flag travels as text, "1" or null. Failures are also logged under the
            // "torahlog" tag.
            getService().sendAction(45, value, (enabled) ? 1 : 0, force ? "1" : null);
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendUserOrder(long id, int flag) {
        try {
            // Action 46 with the id and flag, and an empty string rather than null as text.
            getService().sendAction(46, id, flag, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendSourceOrder(int source) {
        try {
            // Sends no group. The overload below sends the same order with a group id.
            getService().sendShortOrder(28, source, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    /**
     * The same order 28 for the given group: the group id travels in the text slot as a decimal
     * string, as in sendRoomInfo.
     */
    public static void sendSourceOrder(int groupId, int source) {
        try {
            getService().sendShortOrder(28, source, String.valueOf(groupId));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static boolean isPushing() {
        try {
            // Query 4. isPushingAlias returns the same result.
            return getService().queryInt(4, null) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static boolean isPushingAlias() {
        return isPushing();
    }
    public static void sendNamedOrder(int order, String data) {
        try {
            // The caller's order number rides inside short order 11 as its int, with data as text.
            getService().sendShortOrder(11, order, data);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendAnchorBundle(boolean isAnchor, Bundle bundle, long userId) {
        // Writes "isAnchor" into the caller's own bundle, so the key remains there afterwards. A
        // null bundle throws here, outside the try.
        bundle.putBoolean("isAnchor", isAnchor);
        try {
            getService().sendBundleOrder(15, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static int requestMuteSeat(long targetUserId, boolean mute, int seat, int result) {
        Bundle bundle = new Bundle();
        LinkLiveController.fillRoomIds(bundle);
        bundle.putLong("targetUserId", targetUserId);
        bundle.putBoolean("mute", mute);
        bundle.putInt("live_seat", seat);
        try {
            // Returns the service's int answer to bundle order 13, or -1 when the call throws.
            return getService().sendBundleOrder(13, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return -1;
    }
    public static boolean isSeatOpen() {
        try {
            // Query 9 equal to 1 means open.
            return getService().queryInt(9, null) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static boolean checkMusicQueue(KGMusic[] musics, int[] type, long startPosition) {
        if (AppRuntime.isAllInOne()) {
        }
        return false;
    }
    public static boolean sendTextOrder(String text, boolean flagB) {
        try {
            // True only when the service answers action 19 with exactly 1. Failures print a stack
            // trace instead of going through KgLog.
            return getService().sendAction(19, 1, flagB ? 1 : 0, text) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void sendFlagText(boolean flag, String data) {
        try {
            // Action 29 with the flag as 1 or 0 in the first number. sendSeatCount uses the same
            // action with -1 there.
            getService().sendAction(29, flag ? 1 : 0, 0, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void sendFlag(boolean flag) {
        try {
            // Short order 30 with the flag as 1 or 0 and empty text.
            getService().sendShortOrder(30, flag ? 1 : 0, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isOrderActive() {
        try {
            // Query 19 with empty text.
            return getService().queryInt(19, "") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void sendSeatCount(int count) {
        try {
            // Action 29 with -1 in the first number and the count in the second.
            getService().sendAction(29, -1, count, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static int getSeatState(long peiDuiUserId) {
        try {
            // The user id is sent as decimal text to query 14. Returns 0 on failure.
            return getService().queryInt(14, String.valueOf(peiDuiUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static String getRoomTag() {
        try {
            // String order 1. Returns null on failure.
            return getService().getStringByOrder(1, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }
    public static String getStreamTag() {
        try {
            // String order 2. Returns null on failure.
            return getService().getStringByOrder(2, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }
    public static void sendManageLinkState() {
        try {
            // Read at call time and sent as short order 31.
            int manageLinkState = GroupStatusManager.getInstance().getManageLinkState();
            getService().sendShortOrder(31, manageLinkState, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    /**
     * Closes the own link after the room turned manage-link on or off for a member who is not a
     * manager: the player gets the new manage-link state and stops pushing the own stream
     * (reason 1, as when leaving the seat).
     */
    public static void sendLinkCloseOrder() {
        // The new manage-link state is sent before the stop order.
        sendManageLinkState();
        stopPushStream(1);
    }
    public static void sendBundle(Bundle bundle) {
        try {
            // Bundle order 4 carries the caller's bundle as is.
            getService().sendBundleOrder(4, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendBoolOrder36(boolean flag) {
        try {
            // Short order 36 with the flag as 1 or 0.
            getService().sendShortOrder(36, flag ? 1 : 0, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendStringOrder37(String data) {
        try {
            // Short order 37 with 0 as its int and data as text.
            getService().sendShortOrder(37, 0, data);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendLiveStatus(boolean isFinished, boolean isMyRoom, int currentRoomType, Bundle playSidebarBundle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("liveStatus", isFinished);
        bundle.putBoolean("isAnchor", isMyRoom);
        // The "preRoomId" key carries currentRoomType.
        bundle.putInt("preRoomId", currentRoomType);
        if (playSidebarBundle != null) {
            // From the sidebar bundle, source is copied only when non-empty and is_followed only
            // when non-zero. channel_jump_type is always copied, as 0 when missing.
            String liveRoomSource = playSidebarBundle.getString("source", "");
            if (!TextUtils.isEmpty(liveRoomSource)) {
                bundle.putString("source", liveRoomSource);
            }
            int isFollow = playSidebarBundle.getInt("is_followed");
            if (isFollow != 0) {
                bundle.putInt("is_followed", isFollow);
            }
            bundle.putInt("channel_jump_type", playSidebarBundle.getInt("channel_jump_type"));
        }
        try {
            getService().sendBundleOrder(7, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder38(int order38) {
        try {
            // Short order 38 with the value and empty text.
            getService().sendShortOrder(38, order38, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder44(int value, boolean enabled) {
        try {
            // The enabled flag takes the int slot and value goes as decimal text, the reverse of
            // the parameter order.
            getService().sendShortOrder(44, enabled ? 1 : 0, String.valueOf(value));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            KgLog.logThrowable("torahlog", e);
        }
    }
    public static void sendHostId(long hostId) {
        Bundle bundle = new Bundle();
        // Bundle order 10 carries only the host id.
        bundle.putLong("hostId", hostId);
        try {
            getService().sendBundleOrder(10, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendUserIdOrder(long userId) {
        try {
            // Short order 61 with 0 as its int and the user id as decimal text.
            getService().sendShortOrder(61, 0, String.valueOf(userId));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendUserFlag(long userId, boolean flag) {
        try {
            // Action 62 with the user id and the flag as 1 or 0.
            getService().sendAction(62, userId, flag ? 1 : 0, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void postRunnable(Runnable runnable) {
        // A null runnable is dropped. Otherwise PlaybackServiceUtil runs it once the service is
        // bound.
        if (runnable == null) {
            return;
        }
        PlaybackServiceUtil.runWhenBound(runnable);
    }
    public static void sendPushFlags(boolean continuePushStream, boolean exitRoom) {
        Bundle bundle = new Bundle();
        // Bundle order 17 with both flags.
        bundle.putBoolean("continuePushStream", continuePushStream);
        bundle.putBoolean("exitRoom", exitRoom);
        try {
            getService().sendBundleOrder(17, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendSeatData(String seatData, int selfSeatIndex) {
        // Null or empty seat data returns without sending anything.
        if (TextUtils.isEmpty(seatData))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("seatData", seatData);
        // The own seat index is stored under "type".
        bundle.putInt("type", selfSeatIndex);
        try {
            getService().sendBundleOrder(18, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendChannelRoom(int status) {
        try {
            Bundle bundle = new Bundle();
            // Bundle order 19 with the status as given.
            bundle.putInt("isChannelRoom", status);
            getService().sendBundleOrder(19, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendNewSingleRoom(int isNewSingleRoom, int useNewPullProtocol) {
        try {
            Bundle bundle = new Bundle();
            // Bundle order 23 with both values as given.
            bundle.putInt("isNewSingleRoom", isNewSingleRoom);
            bundle.putInt("useNewPullProtocol", useNewPullProtocol);
            getService().sendBundleOrder(23, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendVoiceCheck(boolean value, long userId) {
        // A user id of zero or below sends nothing.
        if (userId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("receiverId", userId);
        // The sender is the logged-in user from YSFacade. Bundle order 100 is shared with
        // removeUser and told apart by the "voiceCheck" and "remove" keys.
        bundle.putLong("userId", YSFacade.getUserId());
        bundle.putInt("voiceCheck", value ? 1 : 0);
        try {
            getService().sendBundleOrder(100, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void removeUser(long userId) {
        // Bundle order 100 with "remove" set to 1.
        Bundle bundle = new Bundle();
        bundle.putLong("userId", userId);
        bundle.putInt("remove", 1);
        try {
            getService().sendBundleOrder(100, bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder40(int value, String data) {
        try {
            // Short order 40 with value and data as given.
            getService().sendShortOrder(40, value, data);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder47(boolean enabled) {
        try {
            // A disabled flag is sent as -1, not 0.
            getService().sendShortOrder(47, enabled ? 1 : -1, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendIntSetting(int value) {
        try {
            // Goes straight to the service's applyIntSetting rather than through a numbered order.
            getService().applyIntSetting(value);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder48(boolean enabled) {
        try {
            // Short order 48 with the flag as 1 or 0.
            getService().sendShortOrder(48, enabled ? 1 : 0, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static boolean isOrder12Active() {
        try {
            // Query 12 equal to 1 means active.
            return getService().queryInt(12, null) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static boolean isMemberOrderActive() {
        try {
            // The current group id is sent as decimal text to query 15.
            String str = String.valueOf(GroupStatusManager.getInstance().getGroupId());
            return getService().queryInt(15, str) == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static void sendChorusRole(int value, boolean joined, boolean first, boolean second) {
        // Not joined gives 0. When joined, first wins and gives 2, second alone gives 3, and
        // neither gives 1. For example, joined with first and second both true gives 2.
        int roleType = 0;
        if (joined) {
            if (first)
                roleType = 2;
            else if (second) {
                roleType = 3;
            } else
                roleType = 1;
        }
        try {
            getService().sendAction(49, value, roleType, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendLyricCallback(boolean open, int type, LyricPositionListener callback) {
        try {
            // Passes the open flag, type and listener straight to the service.
            getService().setLyricListener(open, type, callback);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendPlayerCallback(PlayerListener callback) {
        try {
            // Hands the callback straight to the service.
            getService().setPlayerCallback(callback);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder56(int value) {
        try {
            // Action 56 with 0 in the first number and the value in the second.
            getService().sendAction(56, 0, value, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static IKuqunSongPlayerWrapper getLyricPlayerA() {
        try {
            // Song player 3. Returns null when the call throws.
            return getService().getSongPlayer(3);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }
    public static void sendChorusFlags(boolean enabled, boolean extra) {
        // In the all-in-one runtime, only enabled is sent, as short order 54, and extra is
        // dropped.
        if (AppRuntime.isAllInOne()) {
            sendOrder54(enabled);
        } else {
            PlaybackServiceUtil.sendChorusFlags(enabled, extra);
        }
    }
    public static void sendOrder52(int value) {
        try {
            getService().sendShortOrder(52, value, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder51(boolean flag) {
        try {
            getService().sendAction(51, 0, flag ? 1 : 0, null);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static IKuqunSongPlayerWrapper getLyricPlayerB() {
        try {
            // Song player 1, which getPlayerPosition reads.
            return getService().getSongPlayer(1);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }
    public static boolean isOrder18Active() {
        try {
            // Query 18 with empty text.
            return getService().queryInt(18, "") == 1;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return false;
    }
    public static long getPlayerPosition() {
        // Returns 0 both when no song player is available and when getPosition throws.
        IKuqunSongPlayerWrapper wrapper = getLyricPlayerB();
        if (wrapper == null) {
            return 0;
        }
        try {
            return wrapper.getPosition();
        } catch (Exception e1) {
            KgLog.ignoreThrowable(e1);
        }
        return 0;
    }
    public static void sendVolumeBundle() {
        // The default KTV volume is turned into a gain and sent, together with the main console
        // setting string, through updateLiveSetting.
        float musicVolume = KtvControlHelper.Companion.toGain(KtvControlHelper.Companion.getDefaultVolume());
        try {
            Bundle bundle = new Bundle();
            bundle.putFloat("musicVolume", musicVolume);
            bundle.putString("liveSetting", KuqunPreference.getMainConsoleSetting());
            getService().updateLiveSetting(bundle);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder53(int order) {
        try {
            // Short order 53 with the order and empty text.
            getService().sendShortOrder(53, order, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder54(boolean enabled) {
        try {
            // Short order 54 with the flag as 1 or 0.
            getService().sendShortOrder(54, enabled ? 1 : 0, "");
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendChorusOrder(int order) {
        try {
            // A non-zero role while GroupStatusManager reports not enabled only writes a debug
            // log. The order is still sent.
            if (KgLog.isLogEnabled() && order != 0 && !GroupStatusManager.getInstance().isEnabled()) {
                KgLog.logDefault("kuqunchorus 未推流却设置参与合唱角色");
            }
            getService().sendShortOrder(57, order, "");
        } catch (Exception e) {
            // Failures are logged under the "kuqunchorus" tag.
            KgLog.logThrowable("kuqunchorus", e);
        }
    }
    public static void sendOrder58(boolean enabled, String data) {
        try {
            // Short order 58 with the flag as 1 or 0 and data as text.
            getService().sendShortOrder(58, enabled ? 1 : 0, data);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }
    public static void sendOrder59(boolean enabled) {
        try {
            // Failures are logged under the "kuqunchorus" tag.
            getService().sendShortOrder(59, enabled ? 1 : 0, "");
        } catch (Exception e) {
            KgLog.logThrowable("kuqunchorus", e);
        }
    }
    public static boolean isOrder20Active() {
        try {
            // Query 20 with empty text.
            return getService().queryInt(20, "") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public static void sendEnableFlag(boolean flagA) {
        try {
            // Goes straight to the service's setEnableFlag.
            getService().setEnableFlag(flagA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
