package com.zaltatro.yusheng.pr.util;

import android.os.SystemClock;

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
}
