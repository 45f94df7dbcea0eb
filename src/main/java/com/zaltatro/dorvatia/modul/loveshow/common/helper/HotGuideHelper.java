/*
 * Keeps a one-time flag in SpUtils storage under key.guide.show.hot_icon. isShowHotGuide reads it
 * and gets false when it was never set; setShowHotGuide stores true and broadcasts a
 * HotGuideShowEvent on the default EventBus.
 */
package com.zaltatro.dorvatia.modul.loveshow.common.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.modul.loveshow.common.event.HotGuideShowEvent;

import de.greenrobot.event.EventBus;

/**
 * 热门按钮引导
 */
public enum HotGuideHelper {
    INSTANCE;

    public boolean isShowHotGuide(Context context) {
        return (boolean) SpUtils.get(context, "key.guide.show.hot_icon", false);
    }

    /**
     * @param sourceHashCode 任意一个已知key，用于区分消息是由谁发出的
     */
    public void setShowHotGuide(Context context, int sourceHashCode) {
        // Once the flag is stored, later calls neither write nor post, so the event goes out only
        // on the first marking.
        if (isShowHotGuide(context)) {
            return;
        }
        AppLog.debug("whr", "setShowHotGuide:" + sourceHashCode);
        SpUtils.put(context, "key.guide.show.hot_icon", true, true);
        EventBus.getDefault().post(new HotGuideShowEvent(sourceHashCode));
    }
}
