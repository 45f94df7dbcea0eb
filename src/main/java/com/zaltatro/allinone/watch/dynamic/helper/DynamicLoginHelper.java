package com.zaltatro.allinone.watch.dynamic.helper;

import com.zaltatro.allinone.watch.dynamic.event.DynamicRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * Reacts to a sign-in: the dynamic lists reload, so that likes, follows and private items of the
 * signed-in user show.
 */
public class DynamicLoginHelper {

    public static void onLogin() {
        EventBus.getDefault().post(new DynamicRefreshEvent());
    }
}
