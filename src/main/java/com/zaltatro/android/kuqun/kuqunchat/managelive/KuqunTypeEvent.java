/*
 * Posts an event carrying type 1 or 2 on the default EventBus; postTypeOne is package-private, so
 * only this package can send type 1.
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

import de.greenrobot.event.EventBus;

public class KuqunTypeEvent {
    public int type;
    static void postTypeOne() {
        KuqunTypeEvent event = new KuqunTypeEvent();
        event.type = 1;

        EventBus.getDefault().post(event);
    }

    public static void postTypeTwo() {
        KuqunTypeEvent event = new KuqunTypeEvent();
        event.type = 2;

        EventBus.getDefault().post(event);
    }
}
