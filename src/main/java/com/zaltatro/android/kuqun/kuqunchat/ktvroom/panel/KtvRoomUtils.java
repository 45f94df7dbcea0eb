/*
 * Helpers for the karaoke room panel of the group chat screen, covering local and seat mic
 * toggling, "is the current user singing" checks, confirmation dialogs, seat release when singing
 * ends, and the request parameter maps used by KtvRoomApi. Mic actions reach other components in
 * three ways: MicState and BoolTimeEvent posts on the EventBus, seat requests through the
 * fragment's linkLiveDelegate, or KtvRoomApi.operateMic calls. Each method reads the current user
 * and room from UserInfoHelper, GroupStatusManager and KuQunGroupMembersManager at call time.
 * Every dialog helper runs its action only on the positive button.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel;

import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.dialog.CenteredPopDialog;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolTimeEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.EffectItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvRoomSingInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.event.MicState;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.player.PlayerCommander;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionDialogHelper;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.framework.common.util.ListUtils;
import com.zaltatro.yusheng.allinone.YSFacade;
import com.zaltatro.yusheng.base.AppHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KtvRoomUtils {
    /**
     * Has two paths. When the target is the current user and also the anchor, it flips the local
     * mute flag and broadcasts the new state. Otherwise, for a manager or for the current user on
     * a KTV seat, it asks linkLiveDelegate to set the seat mic to the opposite of its current
     * state. In both paths, silencing the user who is currently singing is refused with a toast.
     */
    public static void toggleMic(final KuQunChatFragment fragment, long kugouId) {
        if (kugouId == UserInfoHelper.getUserId() && GroupStatusManager.getInstance().getAnchorId() == kugouId) {
            boolean quiet = PlayerCommander.isMicMuted();
            // quiet false means this call would mute; it is refused while this user is the panel's
            // current singer.
            if (!quiet && fragment.ktvRoomPanel != null && fragment.ktvRoomPanel.getSingerKugouId() == kugouId) {
                AppContext.showToast("K歌中无法进行该操作");
                return;
            }
            PlayerCommander.setMicMuted(!quiet);
            EventBus.getDefault().post(new BoolTimeEvent(!quiet, UserInfoHelper.getUserId()));
        } else if (KuQunGroupMembersManager.getInstance().isManager() || isSelfSinger(kugouId)) {
            // The requested state is the opposite of the current mic state
            int micState;
            // Example: getMicState returns 1, so micState becomes 0; any other value yields 1.
            if (KuQunGroupMembersManager.getInstance().getMicState(kugouId) == 1) {
                micState = 0;
            } else {
                micState = 1;
            }
            // A target state of 1 is treated like muting, so it is blocked for the active singer,
            // mirroring the anchor branch.
            if (micState == 1 && fragment.ktvRoomPanel != null && fragment.ktvRoomPanel.getSingerKugouId() == kugouId) {
                AppContext.showToast("K歌中无法进行该操作");
                return;
            }
            int index = KuQunGroupMembersManager.getInstance().getMicIndex(kugouId);
            // The request carries the current user's id as the sender, with the target's seat
            // index. Nothing is sent when the delegate is null.
            if (fragment.linkLiveDelegate != null) {
                fragment.linkLiveDelegate.dispatchSeatRequest(fragment.getGroupId(), UserInfoHelper.getUserId(), index, 1, micState);
            }
        }
    }

    /**
     * Acts only for the current user and only when their seat mic state is 1. In that case it
     * requests state 0 via linkLiveDelegate; for any other state the method returns without a
     * request.
     */
    public static void cancelQuietMicForSinger(KuQunChatFragment fragment, long kugouId) {
        if (kugouId != UserInfoHelper.getUserId()) {
            return;
        }
        int micState;
        if (KuQunGroupMembersManager.getInstance().getMicState(kugouId) == 1) {
            micState = 0;
        } else {
            micState = 1;
        }
        if (micState != 0) {
            return;
        }
        int index = KuQunGroupMembersManager.getInstance().getMicIndex(kugouId);
        if (fragment.linkLiveDelegate != null) {
            if (KgLog.isDebug()) {
                KgLog.d("YsKtvRoomUtils", "cancelQuietMicForSinger 执行");
            }
            fragment.linkLiveDelegate.dispatchSeatRequest(fragment.getGroupId(), UserInfoHelper.getUserId(), index, 1, micState);
        }
    }

    /**
     * Returns true, after a toast, only when the user is on a mic seat and the panel reports them
     * as the singer. Callers use true to abort the action.
     */
    public static boolean isSingingBlocked(KuQunChatFragment fragment) {
        if (!KuQunGroupMembersManager.getInstance().isSelfOnMic() || fragment.ktvRoomPanel == null || fragment.ktvRoomPanel.getSingerKugouId() != UserInfoHelper.getUserId()) {
            return false;
        }
        AppContext.showToast("K歌中无法进行该操作");
        return true;
    }

    /**
     * True only while KTV room mode is enabled, the id is the current user's, and that user holds
     * a mic seat.
     */
    private static boolean isSelfSinger(long kugouId) {
        return GroupStatusManager.getInstance().isKtvRoomEnabled() && kugouId == UserInfoHelper.getUserId() && KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId());
    }

    /**
     * For the user's own seat, a leave confirmation is shown first and the event is posted only on
     * confirm. For another user it posts immediately. Both paths post seatIndex 1.
     */
    public static void postMicAction(DelegateFragment fragment, long userId) {
        if (userId == UserInfoHelper.getUserId()) {
            showLeaveMicDialog(fragment, userId);
        } else {
            postMicEvent(fragment, userId, 1);
        }
    }

    /**
     * Posts a MicState with seatIndex 2 and volume 1.
     */
    public static void postMicRequest(DelegateFragment fragment, long kugouId) {
        postMicEvent(fragment, kugouId, 2);
    }

    public static void postMicActionWithType(DelegateFragment fragment, long userId, int size) {
        postSelfMicEvent(fragment, userId, size);
    }

    /**
     * Differs from postMicEvent only in writing volume 2. Subscribers tell the two kinds apart by
     * this field.
     */
    private static void postSelfMicEvent(DelegateFragment fragment, long kugouId, int index) {
        MicState state = new MicState();
        state.seatIndex = index;
        state.userId = kugouId;
        state.volume = 2;
        EventBus.getDefault().post(state);
    }

    private static void postMicEvent(DelegateFragment fragment, long kugouId, int index) {
        MicState state = new MicState();
        state.seatIndex = index;
        state.userId = kugouId;
        state.volume = 1;
        EventBus.getDefault().post(state);
    }

    /**
     * A closeable two-button dialog that also dismisses on outside touch. Confirm posts the same
     * MicState (seatIndex 1) as postMicAction does for other users; cancel does nothing.
     */
    public static void showLeaveMicDialog(DelegateFragment fragment, long kugouId) {
        CenteredPopDialog dialog = new CenteredPopDialog(fragment.getHostContext());
        dialog.setIcon(false, KuqunResources.DrawableRes.dialog_top_icon);
        dialog.setTitleVisible(false);
        dialog.setCloseable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setMessage(fragment.getHostContext().getString(KuqunResources.StringRes.leave_mic_tip));
        dialog.setPositiveText("确认离开");
        dialog.setNegativeText("取消");
        // These are final copies so the anonymous listener can capture them.
        final long j = kugouId;
        final DelegateFragment delegateFragment = fragment;
        dialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                KtvRoomUtils.postMicEvent(delegateFragment, j, 1);
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(DialogItem option) {
            }
        });
        dialog.show();
    }

    /**
     * When shouldRequest is true, releases the user's song seat first and then their room seat.
     * The two requests are independent, and each callback ignores failures.
     */
    public static void sendSingStateRequests(YsKtvRoomSingInfo info, String karaokeId, boolean shouldRequest) {
        if (shouldRequest) {
            sendSingMicRequest(info, karaokeId);
            sendRoomMicRequest(info, karaokeId);
        }
    }

    /**
     * Scans the song's sing mics for the first entry whose string id parses to the current user.
     * It releases that location with operateMic (type 2, micType 2) and stops after one match.
     */
    private static void sendSingMicRequest(YsKtvRoomSingInfo info, String karaokeId) {
        YsKtvRoomSingInfo.SongInfo songInfo = info.karaokeSongInfo;
        if (songInfo != null) {
            List<YsKtvRoomSingInfo.SongInfo.SingMic> singMics = songInfo.singMics;
            if (ListUtils.isNotEmpty(singMics)) {
                for (YsKtvRoomSingInfo.SongInfo.SingMic item : singMics) {
                    if (item != null && parseLongSafe(item.kugouId) == UserInfoHelper.getUserId()) {
                        KtvRoomApi.operateMic(UserInfoHelper.getUserId(), 2, item.location, karaokeId, GroupStatusManager.getInstance().getTeamId(), 2, new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(NetResponse r) {
                            }

                            @Override
                            public void onFailure(NetResponse r) {
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Releases the first room mic held by the current user (micType 1), but only while the members
     * manager reports the user as not on a mic. On success it sets the player mic mode to 0.
     */
    private static void sendRoomMicRequest(YsKtvRoomSingInfo info, String karaokeId) {
        List<YsKtvRoomSingInfo.RoomMic> mics = info.mics;
        if (ListUtils.isNotEmpty(mics)) {
            for (YsKtvRoomSingInfo.RoomMic mic : mics) {
                if (mic != null && mic.kugouId == UserInfoHelper.getUserId() && !KuQunGroupMembersManager.getInstance().isSelfOnMic()) {
                    KtvRoomApi.operateMic(UserInfoHelper.getUserId(), 2, mic.location, karaokeId, GroupStatusManager.getInstance().getTeamId(), 1, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(NetResponse r) {
                            PlayerCommander.sendMicMode(0);
                        }

                        @Override
                        public void onFailure(NetResponse r) {
                        }
                    });
                    return;
                }
            }
        }
    }

    /**
     * Null or empty input returns 0, and so does any unparseable text after its stack trace is
     * printed. Examples: "123" gives 123, "12a" gives 0.
     */
    public static long parseLongSafe(String numberStr) {
        if (TextUtils.isEmpty(numberStr)) {
            return 0;
        }
        try {
            return Long.parseLong(numberStr);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Identity and app fields added by most KtvRoomApi requests. A fresh map is built each call,
     * so _t (current epoch milliseconds) differs per request. appId/appid and kugouId/pid are both
     * pairs set to the same value.
     */
    public static HashMap<String, Object> buildCommonParams() {
        HashMap<String, Object> params = new HashMap(10);
        params.put("std_plat", AppHelper.getAppMode());
        params.put("android_id", AppHelper.getDeviceId());
        params.put("kugouId", YSFacade.refresh());
        params.put("pid", YSFacade.refresh());
        params.put("appId", AppHelper.getAppId());
        params.put("appid", AppHelper.getAppId());
        params.put("token", YSFacade.getToken());
        params.put("platform", AppHelper.getPlatform());
        params.put("version", AppHelper.getVersionCode());
        params.put("_t", System.currentTimeMillis());
        return params;
    }

    /**
     * Room-scoped standard fields. std_rid is the given group or team id, and std_nplat is always
     * 0.
     */
    public static HashMap<String, Object> buildRoomParams(int groupId) {
        HashMap<String, Object> params = new HashMap(10);
        params.put("std_plat", AppHelper.getAppMode());
        params.put("std_nplat", 0);
        params.put("std_imei", KuqunFacade.getLoginKey());
        params.put("std_dev", KuqunFacade.getFxDeviceId());
        params.put("channel", AppHelper.getChannel());
        params.put("std_kid", YSFacade.refresh());
        params.put("std_rid", groupId);
        params.put("android_id", AppHelper.getDeviceId());
        params.put("version", AppHelper.getVersionCode());
        return params;
    }

    /**
     * Two-button confirm dialog; the runnable runs only on confirm, and a null runnable is
     * ignored.
     */
    public static void showExitKSongDialog(KuQunChatFragment fragment, final Runnable runnable) {
        CenteredPopDialog dialog = new CenteredPopDialog(fragment.getHostContext());
        dialog.setIcon(false, KuqunResources.DrawableRes.dialog_top_icon);
        dialog.setTitleVisible(false);
        dialog.setCloseable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        dialog.setMessage("确认退出K歌模式？");
        dialog.setPositiveText("确认");
        dialog.setNegativeText("取消");
        dialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(DialogItem option) {
            }
        });
        dialog.show();
    }

    public static void showConnectMicDialog(int eHaveLeftMic, KuQunChatFragment fragment, final Runnable runnable) {
        CenteredPopDialog dialog = new CenteredPopDialog(fragment.getHostContext());
        dialog.setIcon(false, KuqunResources.DrawableRes.dialog_top_icon);
        dialog.setTitleVisible(false);
        dialog.setCloseable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setButtonMode(2);
        // The checks run in sequence and a later match overwrites an earlier one. If several modes
        // report true, the charm friend mode label wins, then normal friend, then double mic.
        String common = "连麦";
        if (GroupStatusManager.getInstance().isDoubleMicMode()) {
            common = "双人连麦";
        }
        if (GroupStatusManager.getInstance().isNormalFriendMode()) {
            common = "普通交友";
        }
        if (GroupStatusManager.getInstance().isCharmFriendMode()) {
            common = "魅力交友";
        }
        // The chosen label is formatted into the switch-mode tip string as its only argument.
        dialog.setMessage(String.format(fragment.getHostContext().getString(KuqunResources.StringRes.switch_mode_tip), new Object[]{common}));
        dialog.setPositiveText("确认");
        dialog.setNegativeText("取消");
        dialog.setOnDialogClickListener(new DialogActionListener() {
            @Override
            public void onPositiveClick() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onOptionClick(DialogItem option) {
            }
        });
        dialog.show();
    }

    /**
     * Never returns null. Null or empty input yields an empty list, and null songs are skipped, so
     * the result may be shorter than the input.
     */
    public static List<YsKtvBaseSongInfo> toSongInfoList(List<Song> songs) {
        List<YsKtvBaseSongInfo> result = new ArrayList();
        if (ListUtils.isNotEmpty(songs)) {
            for (Song song : songs) {
                if (song != null) {
                    result.add(SongInfoConverter.fromSong(song));
                }
            }
        }
        return result;
    }

    /**
     * Picks the test or live game entry page from the preview-environment flag and appends the
     * team id. Example: team 42 gives "...game_entry.html?roomId=42&playType=103&nobtn=1". It only
     * posts the URL as an event; a subscriber opens it.
     */
    public static void openGameWebPage(KuQunChatFragment fragment) {
        String url = LinkPreferenceUtil.isPreviewEnv()
                ? "https://test.platform.example/cterm/ys_room/m/views/game_entry.html"
                : "https://m.platform.example/cterm/ys_room/m/views/game_entry.html";
        int teamId = GroupStatusManager.getInstance().getTeamId();
        EventBus.getDefault().post(new GetCommonWebUrlEvent(url + "?roomId=" + teamId + "&playType=103&nobtn=1", WebDialogParams.getDefaultParams(fragment.getHostContext(), false)));
    }

    /**
     * True only in KTV mode, with a panel present, when the panel's singer id equals the given id.
     */
    public static boolean isSingerMatch(KuQunChatFragment fragment, long kSingerKugouId) {
        return GroupStatusManager.getInstance().isKtvMode() && fragment.ktvRoomPanel != null && fragment.ktvRoomPanel.getSingerKugouId() == kSingerKugouId;
    }

    /**
     * Runs the runnable only when permission is granted. On denial it shows a dialog naming
     * RECORD_AUDIO with the record-permission tip instead.
     */
    public static void requestRecordPermission(final KuQunChatFragment fragment, final Runnable runnable) {
        PermissionUtils.requestPermissionsDefault(fragment.getHostActivity(), 4, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onDenied() {
                PermissionDialogHelper.showPermissionDialog(fragment.getActivity(), fragment.getActivity().getResources().getString(KuqunResources.StringRes.record_permission_tip), "android.permission.RECORD_AUDIO", null, null);
            }
        });
    }

    /**
     * Always returns the EffectItem.KTV constant.
     */
    public static EffectItem getKtvEffect() {
        return EffectItem.KTV;
    }
}
