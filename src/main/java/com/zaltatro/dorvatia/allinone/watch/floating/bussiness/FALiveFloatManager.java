/*
 * Holds the app-wide state of the live floating window and decides whether it may be shown. Open
 * source, float type, active and paused flags live in memory, while user switches, sound, scale
 * and special-follow close records go to AppPrefs. FloatWindowParams writes the float type and
 * live-room flag here when a window opens. FloatController reads the flags and feeds this class
 * the stack of activity window tokens. setFloatingActive drives FloatController to show or hide
 * the window, and stopFloatingService stops FALiveFloatWindowService depending on the current
 * float type and the caller's source code.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.floating.FALiveFloatWindowService;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingCallback;
import com.zaltatro.dorvatia.allinone.watch.floating.FloatingToggle;
import com.zaltatro.dorvatia.allinone.watch.floating.OverlayPermissions;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatWindowEvent;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.FloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.floating.helper.ShopFloatingLiveEventHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowUtils;

import java.util.Stack;

/**
 * Process-wide singleton; every caller shares the same flags and token stack through getInstance.
 */
public class FALiveFloatManager {
    private static FALiveFloatManager instance;
    private static Object lock = new Object();
    /**
     * Remote int config key with default 0; only the value 1 turns on silent start in
     * isFloatMuteEnabled.
     */
    private static final FAConstantKey FLOAT_MUTE_KEY = new FAConstantKey("fx_liveroom_float_window_mute", 0);
    /**
     * Keeps the service object handed back through FALiveFloatWindowService.LocalBinder in
     * floatWindowHandle while bound, and drops it to null on disconnect. The cast assumes the
     * binder comes from that service.
     */
    private ServiceConnection floatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AppLog.debug("xyz", "onServiceConnected " + className);
            floatWindowHandle = ((FALiveFloatWindowService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            AppLog.debug("xyz", "onServiceDisconnected " + name);
            floatWindowHandle = null;
        }
    };
    /**
     * Set only through setFloatingActive; the stop and notify methods do nothing while it is
     * false.
     */
    private boolean floatingActive = false;
    /**
     * Set true whenever stopFloatingService actually stops the service, and cleared again by every
     * setFloatingActive call.
     */
    private boolean autoStopped = false;
    private boolean foregroundReady = false;
    private boolean floatingPaused = false;
    /**
     * Holds the open source that FloatWindowParams.setOpenFrom last pushed; resetFloatType puts it
     * back to 0.
     */
    private int floatType = 0;
    /**
     * Window tokens of visited activities, most recent on top; addWindowToken keeps each token at
     * most once.
     */
    private Stack<IBinder> windowTokens = new Stack<>();
    private FloatingCallback floatWindowHandle;
    private boolean liveRoomFloatEnabled;
    private boolean systemWindowClosed;
    private boolean floatingSwitchOn;
    private boolean pendingClose = false;
    // Whether the live tab of the home page is the focused tab (told by MainLiveHomeFragment).
    private boolean homeTabFocused = false;
    boolean floatEnabled;

    /**
     * Double-checked lazy creation: the second null check inside the lock keeps two racing threads
     * from each making an instance.
     */
    public static FALiveFloatManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FALiveFloatManager();
                }
            }
        }

        return instance;
    }

    /**
     * Stops the window only while the float-everywhere config is off; with it on, the window
     * outlives the caller's page.
     */
    public void stopFloatingBySource(Context context, String openFrom) {
        if (!FAConstant.isFloatEverywhereEnabled()) {
            stopFloatingService(context, openFrom);
        }
    }

    /**
     * Passes source "0", so a window of float type 4 or 6 is not stopped by this call, though the
     * close event is still reported.
     */
    public void stopFloating(Context context) {
        stopFloatingService(context, "0");
    }

    /**
     * Does nothing unless the window is active. It reports a close event first, then decides by
     * float type whether to stop the service. floatingActive itself is left unchanged here.
     */
    public void stopFloatingService(Context context, String openFrom) {
        if (context == null) return;

        if (floatingActive) {
            // Source "-10" is reported through the shop helper with code 2; every other source
            // goes to the general helper unchanged.
            if ("-10".equals(openFrom)) {
                ShopFloatingLiveEventHelper.reportEvent(2);
            } else {
                FloatingLiveEventHelper.reportEvent(openFrom);
            }
            final int floatType = getInstance().getFloatType();
            // Type 4 stops only for sources "18" or "19", type 6 only for "19", any other type
            // always. Example: type 4 with source "19" stops the service and sets autoStopped;
            // type 6 with "18" only reports.
            switch (floatType) {
                case 4:
                    if ("18".equals(openFrom) || "19".equals(openFrom)) {
                        context.stopService(new Intent(context, FALiveFloatWindowService.class));
                        autoStopped = true;
                    }
                    break;
                case 6:
                    if ("19".equals(openFrom)) {
                        context.stopService(new Intent(context, FALiveFloatWindowService.class));
                        autoStopped = true;
                    }
                    break;
                default:
                    context.stopService(new Intent(context, FALiveFloatWindowService.class));
                    autoStopped = true;
                    break;
            }
        }
    }

    public boolean isFloatingActive() {
        return floatingActive;
    }

    public boolean isAutoStopped() {
        return autoStopped;
    }

    public void setLiveRoomFloatEnabled(boolean enabled) {
        liveRoomFloatEnabled = enabled;
    }

    /**
     * True only when the live-room flag is set, the window is active, the open source was 6 and
     * the switches and config allow floating.
     */
    public boolean isSpecialTypeActive() {
        return isLiveRoomFloatEnabled() && floatType == 6 && isFloatingAllowed();
    }

    /**
     * Both must hold: an active window and an open source that FloatWindowParams counted as
     * special (1, 2, 3, 4 or 6).
     */
    public boolean isLiveRoomFloatEnabled() {
        return floatingActive && liveRoomFloatEnabled;
    }

    public void setFloatType(int floatType) {
        this.floatType = floatType;
    }

    public int getFloatType() {
        return floatType;
    }

    /**
     * Clears autoStopped and mirrors the flag into FloatingToggle before asking FloatController to
     * show or hide, so a later stop can be told apart from this one.
     */
    public void setFloatingActive(boolean floatingActive) {
        this.floatingActive = floatingActive;
        this.autoStopped = false;
        FloatingToggle.getInstance().setEnabled(floatingActive);
        if (floatingActive) {
            FloatController.getInstance().startFloatWindow();
        } else {
            FloatController.getInstance().stopFloatWindow();
        }
    }

    public void setHomeTabFocused(boolean focused) {
        homeTabFocused = focused;
    }

    public boolean isHomeTabFocused() {
        return homeTabFocused;
    }

    public boolean isForegroundReady() {
        return foregroundReady;
    }

    public void setForegroundReady(boolean ready) {
        foregroundReady = ready;
    }

    public void setFloatingPaused(boolean isFloatOpened) {
        floatingPaused = isFloatOpened;
    }

    public boolean isFloatingPaused() {
        return floatingPaused;
    }

    public void saveApplicationFloatSwitch(boolean switchOn) {
        AppPrefs.putBoolean("SP_KEY_APPLICATION_FLOATING_LIVE_SWITCH", switchOn);
    }

    /**
     * Turning this switch on also turns the application switch on; turning it off leaves the
     * application switch as it was.
     */
    public void saveFloatingLiveSwitch(boolean floatingLiveSwitch) {
        AppPrefs.putBoolean("SP_KEY_FLOATING_LIVE_SWITCH", floatingLiveSwitch);
        if (floatingLiveSwitch) {
            saveApplicationFloatSwitch(true);
        }
    }

    /** Whether floating windows that open by themselves start without sound (remote config). */
    public boolean isFloatMuteEnabled() {
        return FAConstant.getIntConfig(FLOAT_MUTE_KEY) == 1;
    }

    /** The user's sound choice in the floating window (its silent box). */
    public boolean isFloatSoundOn() {
        return AppPrefs.getBoolean("SP_KEY_FLOATING_SOUND_ON", false);
    }

    public void saveFloatSoundOn(boolean soundOn) {
        AppPrefs.putBoolean("SP_KEY_FLOATING_SOUND_ON", soundOn);
    }

    public void saveSpecialFollowFloatSwitch(boolean isOpen) {
        AppPrefs.putBoolean("SP_KEY_SPECIAL_FOLLOW_FLOATING_LIVE_SWITCH", isOpen);
    }

    /**
     * When the user never saved a choice, the stored switch falls back to the small-window config.
     * The global allowance and SpecialFollowUtils must also agree.
     */
    public boolean isSpecialFollowFloatOn() {
        return isFloatingAllowed() && SpecialFollowUtils.canShowFloatWindow()
                && AppPrefs.getBoolean("SP_KEY_SPECIAL_FOLLOW_FLOATING_LIVE_SWITCH", FAConstant.isSmallWindowNormalEnabled());
    }

    /**
     * A stored time of 0 means the window was never closed, which counts as expired. Otherwise it
     * has expired once the current time falls on a different day from the stored close.
     */
    public boolean isSpecialFollowCloseExpired() {
        long lastCloseTime = AppPrefs.getLong("SP_KEY_SPECIAL_FOLLOW_FLOATING_CLOSE_TIME", 0L);
        return lastCloseTime > 0 ? !TimeUtils.isSameDay(lastCloseTime, System.currentTimeMillis()) : true;
    }

    public void saveSpecialFollowCloseTime(long time) {
        AppPrefs.putLong("SP_KEY_SPECIAL_FOLLOW_FLOATING_CLOSE_TIME", time);
    }

    public void saveSpecialFollowCloseCount(int count) {
        AppPrefs.putInt("SP_KEY_SPECIAL_FOLLOW_FLOATING_CLOSE_COUNT", count);
    }

    public int getSpecialFollowCloseCount() {
        return AppPrefs.getInt("SP_KEY_SPECIAL_FOLLOW_FLOATING_CLOSE_COUNT", 0);
    }

    public boolean isApplicationFloatSwitchOn() {
        return AppPrefs.getBoolean("SP_KEY_APPLICATION_FLOATING_LIVE_SWITCH", FAConstant.isSmallWindowNormalEnabled());
    }

    public boolean isFloatingLiveSwitchOn() {
        // The saved switch is treated as on when the user has not closed the system window
        // manually. Example: saved false and never closed gives true, but only if overlay
        // permission is granted.
        boolean result = AppPrefs.getBoolean("SP_KEY_FLOATING_LIVE_SWITCH", false) || !isCloseSystemWindowManually();
        return result && OverlayPermissions.hasOverlayPermission(DorvatiaRouter.getApplication());
    }

    /**
     * Source 6 skips both user switches but still needs the float-window config. Every other
     * source needs the same checks as isFloatingAllowed.
     */
    public boolean canShowFloatForType(int openFrom) {
        if (!FAConstant.isFloatWindowEnabled()) return false;

        if (openFrom != 6) {
            return isApplicationFloatSwitchOn() || isFloatingLiveSwitchOn();
        }
        return true;
    }

    public boolean isFloatingAllowed() {
        if (!FAConstant.isFloatWindowEnabled()) return false;
        return isApplicationFloatSwitchOn() || isFloatingLiveSwitchOn();
    }

    public void saveCloseSystemWindowManually(boolean disableFloating) {
        AppPrefs.putBoolean("SP_KEY_CLOSE_SYSTEM_WINDOW_MANUALLY", disableFloating);
    }

    public boolean isCloseSystemWindowManually() {
        return AppPrefs.getBoolean("SP_KEY_CLOSE_SYSTEM_WINDOW_MANUALLY", false);
    }

    public void saveFloatingScale(int floatingScale) {
        AppPrefs.putInt("SP_KEY_FLOATING_SCALE", floatingScale);
    }

    public int getFloatingScale() {
        return AppPrefs.getInt("SP_KEY_FLOATING_SCALE", 0);
    }

    /**
     * Ignores null and the token already on top. A token found deeper in the stack is first
     * removed and then pushed, so revisiting an activity moves its token to the top without a
     * duplicate.
     */
    public void addWindowToken(IBinder token) {
        if (token == null || token == getTopWindowToken()) {
            return;
        }
        if (windowTokens.contains(token)) {
            windowTokens.remove(token);
        }
        windowTokens.push(token);
        Log.d("FALiveFloatManager", "setWindowToken " + token + " " + windowTokens.size());
    }

    /**
     * Removes the token from any depth; if it was on top, the token below becomes the new top.
     */
    public void removeWindowToken(IBinder token) {
        if (windowTokens.contains(token)) {
            windowTokens.remove(token);
            Log.d("FALiveFloatManager", "removeWindowToken " + token + " " + windowTokens.size());
        }
    }

    /**
     * Returns null when no token has been added.
     */
    public IBinder getTopWindowToken() {
        if (!windowTokens.isEmpty()) {
            return windowTokens.peek();
        }
        return null;
    }

    /**
     * Posts a FloatWindowEvent without a token, and only while a window is active.
     */
    public void notifyFloatingDismissed(Context context) {
        if (!isFloatingActive()) return;
        FloatWindowEvent event = new FloatWindowEvent();
        EventBus2.getInstance().post(event);
    }

    public void setFloatingSwitchOn(boolean switchOn) {
        floatingSwitchOn = switchOn;
    }

    /**
     * With both the app feature and float-everywhere off, the answer comes from the
     * package-private floatEnabled field, which stays false until it is set.
     */
    public boolean isFloatingAvailable() {
        if (!FactoryProvider.isAppFeatureEnabled() && !FAConstant.isFloatEverywhereEnabled()) {
            return floatEnabled;
        }
        return true;
    }

    public boolean isSystemWindowClosed() {
        return systemWindowClosed;
    }

    public void setSystemWindowClosed(boolean systemWindowClosed) {
        this.systemWindowClosed = systemWindowClosed;
    }

    public boolean isPendingClose() {
        return pendingClose;
    }

    public void setPendingClose(boolean pendingClose) {
        this.pendingClose = pendingClose;
    }

    public void resetFloatType() {
        setFloatType(0);
    }
}
