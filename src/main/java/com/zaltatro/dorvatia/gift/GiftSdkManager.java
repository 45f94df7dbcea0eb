package com.zaltatro.dorvatia.gift;

import com.zaltatro.dorvatia.allinone.watch.gift.service.AnimationDownloadManager;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * Sets up the gift SDK once per process: its download service is built with the app's agents
 * (download, logic, net, BI and APM), so gift animations can be fetched before a room opens.
 */
public final class GiftSdkManager {

    private static volatile boolean registered;

    private GiftSdkManager() {
    }

    /** Later calls do nothing; the service keeps the agents it was first built with. */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        AnimationDownloadManager.getInstance().initService(ApplicationController.getContext(), null);
    }
}
