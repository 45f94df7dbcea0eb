package com.zaltatro.dorvatia.allinone.common.helper;

import android.os.SystemClock;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

import java.util.HashMap;

public class ClickThrottle {
    private static long lastClickTime = 0;
    private static long lastSecondaryTime = 0;
    private static long lastTertiaryTime = 0;
    private static boolean flag = false;
    private static HashMap<String, Long> keyTimes = new HashMap<>();
    // 配置的节流时长（毫秒）。null 表示尚未读取；<=0 表示不受限制。
    private static Long configuredInterval = null;
    private static long lastConfiguredTime = 0;

    /**
     * 按配置的时长做点击节流，时长首次调用时读取并缓存。
     * 配置值 <=0 表示关闭节流，始终放行。
     */
    public static boolean tryAcquireConfigured() {
        if (configuredInterval == null) {
            configuredInterval = FAConstant.getPublicChatMsgSendDuration();
        }
        if (configuredInterval <= 0) {
            return true;
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastConfiguredTime < configuredInterval) {
            return false;
        }
        lastConfiguredTime = now;
        return true;
    }

    /** The default throttle: a click is let through at most once every 500 ms. */
    public static boolean tryAcquire() {
        return tryAcquire500ms();
    }

    public static boolean canClick() {
        return tryAcquire();
    }

    public static boolean isClickAllowed() {
        return tryAcquire();
    }

    public static boolean isNotFastClick() {
        return tryAcquire();
    }

    public static boolean isAllowed() {
        return tryAcquire();
    }

    public static boolean isClickable() {
        return tryAcquire();
    }

    public static boolean isIntervalEnabled() {
        return tryAcquire();
    }

    public static boolean isClickEnabled() {
        return tryAcquire();
    }

    public static boolean isNotRepeatedClick() {
        return tryAcquire();
    }

    public static boolean checkClickInterval() {
        return tryAcquire();
    }

    public static boolean checkClickEnabled() {
        return tryAcquire();
    }

    public static boolean canItemClick() {
        return tryAcquire();
    }

    /** A throttled click that also needs a logged-in user. */
    public static boolean canClickWithLogin() {
        return com.zaltatro.dorvatia.allinone.common.global.GlobalUser.isLoggedIn() && tryAcquire();
    }

    private static boolean roomExited = false;

    /** Whether the room page has been left; set when the room exits. */
    public static void setRoomExited(boolean value) {
        roomExited = value;
    }

    /** The longer throttle: a click at most once every 1000 ms. */
    public static boolean canClickLong() {
        return tryAcquire1000ms();
    }

    /** The shorter throttle: a click at most once every 300 ms. */
    public static boolean canClickQuickly() {
        return tryAcquire300ms();
    }

    /**
     * True when this click comes within 500 ms of the last one let through (and is dropped). Its
     * own clock: a tap that passed tryAcquire() (the home list's adapter) is checked here again.
     */
    public static boolean isFastClick() {
        return !tryAcquireTertiary500ms();
    }

    /** Same as isFastClick: true when this tap follows the last one let through within 500 ms. */
    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    /** True while double taps are switched off (setFlag), e.g. while a user page is open. */
    public static boolean isDoubleClickDisabled() {
        return getFlag();
    }

    public static boolean tryAcquireInterval(int interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < interval) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire1000ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire800ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 800) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire500ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire2000ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 2000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire2500ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 2500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire300ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 300) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquire1500ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1500) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean tryAcquireSecondary300ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastSecondaryTime < 300) {
            return false;
        }
        lastSecondaryTime = now;
        return true;
    }

    public static boolean tryAcquireTertiary500ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTertiaryTime < 500) {
            return false;
        }
        lastTertiaryTime = now;
        return true;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setLastClickTime(long value) {
        lastClickTime = value;
    }
}
