package com.zaltatro.dorvatia.allinone.base.famp.core.env;

import com.zaltatro.dorvatia.allinone.base.famp.FampManager;
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MPInfo;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the host side knows of the programs it shows: their info, and which of them the program
 * side reported closed (taken offline by the star or the platform) and the user was not yet told.
 */
public class MPEnvManager {

    private static final MPEnvManager INSTANCE = new MPEnvManager();

    private final Set<String> closedApps = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private MPEnvManager() {
    }

    public static MPEnvManager getInstance() {
        return INSTANCE;
    }

    /** The info of the running program appId, or null. */
    public MPInfo getAppInfo(String appId) {
        return FampManager.getInstance().getMPInfo(appId);
    }

    public void markAppClosed(String appId) {
        if (appId != null) {
            closedApps.add(appId);
        }
    }

    public boolean isAppClosed(String appId) {
        return appId != null && closedApps.contains(appId);
    }

    public void clearAppClosed(String appId) {
        if (appId != null) {
            closedApps.remove(appId);
        }
    }
}
