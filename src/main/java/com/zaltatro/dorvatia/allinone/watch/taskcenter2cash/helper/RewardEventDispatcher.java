/*
 * Gates one event post behind two static readiness flags: markReady sets the page flag, and a
 * DefaultCashPageCallback goes to EventBus2 only when the data flag is also set.
 */
package com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.helper;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.taskcenter2cash.event.DefaultCashPageCallback;

public class RewardEventDispatcher {
    private static boolean pageReady;
    private static boolean dataReady;

    public static void markReady() {
        pageReady = true;
        postIfReady();
    }

    // Posts the event only once both flags are set.
    private static void postIfReady() {
        if (pageReady && dataReady) {
            EventBus2.getDefault().post(new DefaultCashPageCallback());
        }
    }
}
