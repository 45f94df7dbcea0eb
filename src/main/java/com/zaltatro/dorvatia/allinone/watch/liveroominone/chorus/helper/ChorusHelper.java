/*
 * Static helpers that decide whether chorus features may be offered in the current live room, by
 * combining feature switches from FAConstant with room state read from LiveRoomInOneStaticCache
 * and MobileLiveStaticCache. isChorusAvailable is the base gate that the order checks and both
 * menu checks build on. The class also keeps process-wide chorus state: an active flag and a map
 * of boolean states keyed by an int type, both kept until changed or cleared. The remaining
 * helpers turn server timestamps into the time left before singing starts and ask the user to bind
 * a phone.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEventReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ChorusHelper {
    /**
     * Process-wide flag shared by every caller, read and written only through getChorusActive and
     * setChorusActive.
     */
    private static boolean chorusActive;
    /**
     * Public and not final, so any caller can change it; it starts at 20.
     */
    public static int maxChorusCount = 20;
    /**
     * Type keys that were never set read as false through getChorusState rather than as null.
     */
    private static HashMap<Integer, Boolean> chorusStates = new HashMap<>();

    public static boolean getChorusActive() {
        return chorusActive;
    }

    public static void setChorusActive(boolean chorusActive2) {
        chorusActive = chorusActive2;
    }

    /**
     * True when the viewer chorus switch is on and either the room is not a mobile live room or,
     * in a mobile live room, chorus is not restricted.
     */
    public static boolean isChorusAvailable() {
        return FAConstant.isViewerChorusEnabled() && (!LiveRoomInOneStaticCache.isMobileLiveRoom() || !MobileLiveStaticCache.isChorusRestricted());
    }

    /**
     * Chorus orders (a viewer asks the star to sing a song with him, orderType "2"): the viewer
     * chorus is available here and the client chorus switch is on.
     */
    public static boolean isOrderSongEnabled() {
        return isChorusAvailable() && FAConstant.isChorusEnabled();
    }

    /** The chorus-order entrance of the lyric area follows the same rule as isOrderSongEnabled. */
    public static boolean isChorusOrderEnabled(Context context) {
        // The context is not used; the result is exactly isOrderSongEnabled.
        return isOrderSongEnabled();
    }

    /**
     * A room can hold a chorus while it is in its normal mode (no PK, multi-mic or talent show).
     */
    public static boolean isChorusRoom(LiveRoomMode liveRoomMode) {
        return liveRoomMode == LiveRoomMode.NORMAL;
    }

    /** The entered room holds a chorus by the same rule, in the mode it is in now. */
    public static boolean isChorusRoom(LiveRoomInOneEnterRoomInfo enterRoomInfo) {
        // The argument is only checked for null; the mode is read from LiveRoomInOneStaticCache,
        // not from enterRoomInfo.
        return enterRoomInfo != null && isChorusRoom(LiveRoomInOneStaticCache.getLiveRoomMode());
    }

    /** Tells a viewer whose account may not start a chorus that it is not available. */
    public static void showChorusUnavailableTip(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FxToast.showText(activity, "当前账号暂不能合唱哦~", 0);
    }

    /**
     * Depends only on the star volume animation switch and does not consult isChorusAvailable.
     */
    public static boolean canChorus() {
        return FAConstant.isViewerChorusStarVolAnimEnabled();
    }

    public static boolean isDeviceSupported() {
        // Outside Dorvatia mode the API level is not checked. Inside it, API 26 or higher is
        // required.
        if (!CoreProvider.isDorvatiaMode() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return true;
        }
        return false;
    }

    /**
     * Needs chorus to be available, the chorus link-mic switch on and a play menu present, and the
     * room must have no PK, no connected link mic and no multi-room state.
     */
    public static boolean canShowChorusMenu(Context context) {
        return isChorusAvailable() && FAConstant.isChorusLinkMicEnabled() && JoyMenuHelper2.hasPlayMenu(context) && !LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isLinkMicConnected() && !LiveRoomInOneStaticCache.isInMultiRoom();
    }

    /**
     * Same conditions as canShowChorusMenu, plus MusicOrderHelper.getMusicOrderEnableUseV2 must be
     * false.
     */
    public static boolean canShowChorusMenuStrict(Context context) {
        return isChorusAvailable() && !MusicOrderHelper.getMusicOrderEnableUseV2() && FAConstant.isChorusLinkMicEnabled() && JoyMenuHelper2.hasPlayMenu(context) && !LiveRoomInOneStaticCache.isPkActive() && !LiveRoomInOneStaticCache.isLinkMicConnected() && !LiveRoomInOneStaticCache.isInMultiRoom();
    }

    /**
     * Time left before singing starts: the server-side gap (start time minus server time) minus
     * the local time elapsed since the data arrived. Server times of 10000 or less count as unset
     * and give Long.MAX_VALUE, as does a null entity. Example: start 50000, server 45000 gives a
     * 5000 gap; data received 2000 ms ago gives 3000. The result goes negative once the start has
     * passed.
     */
    public static long getChorusCountdown(ChorusInfoEntity chorusInfoEntity) {
        if (chorusInfoEntity == null || chorusInfoEntity.getStartSingSeverTime() <= 10000 || chorusInfoEntity.getCurrentServerTime() <= 10000) {
            return Long.MAX_VALUE;
        }
        long startSingSeverTime = chorusInfoEntity.getStartSingSeverTime() - chorusInfoEntity.getCurrentServerTime();
        // A curDataTime of 10000 or less counts as unknown, so no local time is subtracted and
        // only the server gap is returned.
        long currentTimeMillis = chorusInfoEntity.getCurDataTime() > 10000 ? System.currentTimeMillis() - chorusInfoEntity.getCurDataTime() : 0;
        long countdown = startSingSeverTime - currentTimeMillis;
        LogUtil.debug("ChorusSongLyricDelegate", "播放倒计时:" + chorusInfoEntity.getCurrentServerTime() + " = " + chorusInfoEntity.getStartSingSeverTime() + " local:" + currentTimeMillis + " ===timeTemp:" + startSingSeverTime);
        return countdown;
    }

    public static void setChorusState(int type, boolean state) {
        if (chorusStates != null) {
            chorusStates.put(Integer.valueOf(type), Boolean.valueOf(state));
        }
    }

    /**
     * Returns false for a type that was never set or after clearChorusStates.
     */
    public static boolean getChorusState(int type) {
        if (chorusStates == null || !chorusStates.containsKey(Integer.valueOf(type))) {
            return false;
        }
        // The containsKey check above keeps get from returning null, since setChorusState always
        // stores a non-null Boolean.
        return chorusStates.get(Integer.valueOf(type)).booleanValue();
    }

    public static void clearChorusStates() {
        if (chorusStates != null) {
            chorusStates.clear();
        }
    }

    /**
     * The show event is logged before the dialog appears. Pressing the confirm button starts phone
     * binding, logs the click and dismisses the dialog. The cancel callback does nothing here. The
     * dialog built by DialogUtils3 is returned to the caller.
     */
    public static Dialog showBindPhoneDialog(final Activity activity) {
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_binding_phone_show");
        return DialogUtils3.showConfirmDialog(activity, null, "合唱需绑定手机，是否去绑定？", "去绑定", "暂不绑定", true, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                GlobalUser.startBindPhone(activity, "");
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_binding_phone_click");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Retained only in source, so nothing of it exists at runtime apart from the int constants 1
     * and 2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChorusType {
        public static final int TYPE_BLUE = 1;
        public static final int TYPE_RED = 2;
    }
}
