package com.zaltatro.dorvatia.allinone.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

/**
 * Picks out crashes that come from hook frameworks injected into the process rather than from
 * the app: they are counted apart (type 5) from the app's own crash rate.
 */
public class CrashFilter {

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS$2",
    };

    private static volatile Boolean sHooked;

    /** True when a hook framework is loaded in this process. */
    public static boolean isSpecialCrash(Application application) {
        if (sHooked != null) {
            return sHooked;
        }
        boolean hooked = false;
        ClassLoader loader = application != null ? application.getClassLoader() : CrashFilter.class.getClassLoader();
        for (String name : HOOK_CLASSES) {
            if (canLoad(loader, name) || canLoad(ClassLoader.getSystemClassLoader(), name)) {
                hooked = true;
                break;
            }
        }
        sHooked = hooked;
        return hooked;
    }

    private static boolean canLoad(ClassLoader loader, String name) {
        if (loader == null) {
            return false;
        }
        try {
            loader.loadClass(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Stack rules: a crash whose stack passes through hook framework frames. */
    public static class Rules {

        private static final String[] HOOK_FRAMES = {
                "de.robv.android.xposed.",
                "XposedBridge.",
                "com.saurik.substrate.",
                "EdHooker_",
                "LSPHooker_",
                "me.weishu.epic.",
        };

        public static boolean matches(Context context, String errorStack) {
            if (TextUtils.isEmpty(errorStack)) {
                return false;
            }
            for (String frame : HOOK_FRAMES) {
                if (errorStack.contains(frame)) {
                    return true;
                }
            }
            return false;
        }
    }
}
