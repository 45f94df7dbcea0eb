/*
 * Switches ear-back on and off for a song player wrapper. The constructor obtains EarBackUtil and
 * registers itself through init. After that, EarBackUtil calls the four PlayEarBackImpl methods
 * here, and each one forwards a mode value to the player's setModeEnabled. openEarBack checks
 * support and the util before delegating to open or close. Support depends on the Android version
 * and on wired versus Bluetooth headset state.
 */
package com.zaltatro.common.player.earback;

import android.os.Build;
import android.os.RemoteException;

import com.zaltatro.crash.ErrorReporter;
import com.zaltatro.android.kuqun.lyric.IKuqunSongPlayerWrapper;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.player.fxplayer.DeviceInfo;
import com.zaltatro.common.player.fxplayer.earback.EarBackUtil;
import com.zaltatro.common.player.fxplayer.earback.PlayEarBackImpl;
import com.zaltatro.common.utils.KgLog;

public class EarBackHelper implements PlayEarBackImpl {
    private final String tag = "EarBackHelper";
    private IKuqunSongPlayerWrapper player;
    private EarBackUtil earBackUtil;

    /**
     * If EarBackUtil cannot be obtained, the helper is still built, but openEarBack then returns
     * false for both opening and closing.
     */
    public EarBackHelper(IKuqunSongPlayerWrapper player) {
        this.player = player;
        earBackUtil = createEarBackUtil();
        if (earBackUtil == null) {
            earBackUtil = createEarBackUtil();
        }
        if (earBackUtil != null) {
            try {
                // An init failure is reported and swallowed while earBackUtil stays set, so later
                // open and close calls still reach it.
                earBackUtil.init(this);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * Reports the error and returns null instead of throwing, so construction does not fail here.
     */
    private EarBackUtil createEarBackUtil() {
        try {
            return EarBackUtil.getInstance(KuqunFacade.getApplication());
        } catch (Exception e) {
            ErrorReporter.report(e);
            return null;
        }
    }

    /**
     * Only opening requires isEarBackSupported; closing skips that check. Returns true once open
     * or close has been issued.
     */
    public boolean openEarBack(boolean open) {
        if (!isEarBackSupported() && open) {
            return false;
        }
        if (earBackUtil == null) {
            return false;
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "openEarBack open = " + open);
        }
        if (open) {
            earBackUtil.open();
        } else {
            earBackUtil.close();
        }
        return true;
    }

    /**
     * Only logs and delegates: the result of openEarBack is dropped, and nothing here changes any
     * mute state.
     */
    public void changeEarBackWithMute(boolean open) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "changeEarBackWithMute open = " + open);
        }
        openEarBack(open);
    }

    /**
     * Callbacks from EarBackUtil: opening soft ear-back sends mode 1, mute play sends 2, and both
     * stop paths send 0; a RemoteException is only printed.
     */
    @Override
    public void openSoftEarBack() {
        if (player != null) {
            try {
                player.setModeEnabled(1, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void closeSoftEarBack() {
        if (player != null) {
            try {
                player.setModeEnabled(0, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void startEarBackMutePlay() {
        if (player != null) {
            try {
                player.setModeEnabled(2, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopEarBackMutePlay() {
        if (player != null) {
            try {
                player.setModeEnabled(0, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only mobile types 2 and 3 call EarBackUtil.getInstance ahead of time; for other types that
     * first happens when a helper is constructed.
     */
    public static void initEarBack() {
        int type = DeviceInfo.getMobileType(AppContext.getContext());
        if (type == 3 || type == 2) {
            try {
                EarBackUtil.getInstance(KuqunFacade.getApplication());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * 是否支持耳返
     */
    public static boolean isEarBackSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // Android 7.0 以下不支持
            return false;
        }
        // True only on Android 7.0 or later, with a wired headset on and isBluetoothHeadsetOn
        // returning false.
        if (KuqunFacade.isWiredHeadsetOn2(AppContext.getContext()) && !KuqunFacade.isBluetoothHeadsetOn()) {
            return true;
        }
        return false;
    }

}
