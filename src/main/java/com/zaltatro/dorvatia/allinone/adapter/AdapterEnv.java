package com.zaltatro.dorvatia.allinone.adapter;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * Facts about the package the app runs as.
 */
public final class AdapterEnv {
    private AdapterEnv() {
    }

    /** A release package is one built without the debuggable flag. */
    public static boolean isReleasePackage() {
        Application application = LiveBaseManager.getInstance().getApplication();
        return application == null
                || (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
