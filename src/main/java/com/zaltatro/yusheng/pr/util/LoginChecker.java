package com.zaltatro.yusheng.pr.util;

import android.os.SystemClock;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

public class LoginChecker {
    /**
     * All four methods share this one timestamp. A successful call to any of them starts a new
     * window for all the others. For example, throttle1s at 0 ms makes throttle300ms return false
     * until 300 ms.
     */
    private static long lastCallTime = 0;
    public static boolean throttle1s(){
        // elapsedRealtime does not change when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime < 1000) return false;
        lastCallTime = now;
        return true;
    }
    public static boolean throttle800ms(){
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime < 800) return false;
        lastCallTime = now;
        return true;
    }
    public static boolean throttle500ms(){
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime < 500) return false;
        lastCallTime = now;
        return true;
    }

    public static boolean throttle300ms() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime < 300) return false;
        lastCallTime = now;
        return true;
    }

    /** Whether a user is signed in; asks nothing of the user. */
    public static boolean isLoggedIn() {
        return UserInfoHelper.isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Whether a user is signed in; when none is, the login page is opened and false is returned,
     * so that the caller drops the action.
     */
    public static boolean checkLogin() {
        if (isLoggedIn()) {
            return true;
        }
        DorvatiaRouter.startLogin(AppContext.getContext());
        return false;
    }

    public static boolean check() {
        return checkLogin();
    }

    public static boolean canOperate() {
        return checkLogin();
    }

    public static boolean canClick() {
        return checkLogin();
    }
}
