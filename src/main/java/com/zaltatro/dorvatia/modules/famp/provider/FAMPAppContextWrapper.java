package com.zaltatro.dorvatia.modules.famp.provider;

import de.greenrobot.event.EventBus;

/**
 * The host side of the mini-program framework's app context: subscribers it registers receive
 * the app's events (onEventMainThread and the like) on the default event bus.
 */
public class FAMPAppContextWrapper {

    public static void registerEvent(Object subscriber) {
        if (subscriber != null && !EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
