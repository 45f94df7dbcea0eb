/*
 * Wraps an ad type and its H5 URL in an event and posts it on the default EventBus, where
 * subscribers read both values back through the getters.
 */
package com.zaltatro.android.kuqun.adh5;

import de.greenrobot.event.EventBus;

/**
 * H5广告位活动事件
 *
 */
public class AdH5Event {

    private int type;
    private String text;

    public static void post(int type, String h5Url) {
        AdH5Event event = new AdH5Event();
        event.type = type;
        event.text = h5Url;
        EventBus.getDefault().post(event);
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
