/*
 * Exposes a small static API over a native library, loading it when the class initialises. Each
 * public method calls one private native method and swallows any Throwable, so a missing library
 * or native failure never propagates; the string getters then return "-1".
 */
package com.zaltatro.dorvatia.common.base;

import android.content.Context;

public class Lurking {
    static {
        try {
            System.loadLibrary("FALurkingDog");
        } catch (Throwable e) {
        }
    }

    public static void startLurking(Context application) {
        try {
            Lurking.init(application);
        } catch (Throwable e) {
        }
    }

    public static void setPublicInfo(String info) {
        try {
            Lurking.setPublic(info);
        } catch (Throwable e) {
        }
    }

    public static String currentTime() {
        try {
            return Lurking.getSystemTime();
        } catch (Throwable e) {
        }
        // "-1" marks failure, so callers must check for it before using the result.
        return "-1";
    }

    public static String timeOf(String token) {
        try {
            return Lurking.getSystemTimes(token);
        } catch (Throwable e) {
        }
        return "-1";
    }

    private static native void init(Context context);

    private static native void setPublic(String pub);

    private static native String getSystemTime();

    private static native String getSystemTimes(String token);

    private static native String StringToSign(String str);

    private static native String convert(String time);
}
