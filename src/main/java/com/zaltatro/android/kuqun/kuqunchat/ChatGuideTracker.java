package com.zaltatro.android.kuqun.kuqunchat;

import com.zaltatro.android.kuqun.stat.KuqunEasyTrace;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;

/**
 * Statistics of the chat page's guide (the chat template bubble): its exposure and its closing, beside the send click
 * that the guide reports itself.
 */
public final class ChatGuideTracker {

    private ChatGuideTracker() {
    }

    /** The guide was shown (聊天模板-曝光). */
    public static void onGuideShown() {
        BiTraceSender.sendBiEvent(new KuqunEasyTrace(AppContext.getContext(), KuqunStatEvents.statEvent15331));
    }

    /** The guide was closed (聊天模板-点击关闭). */
    public static void onGuideDismissed() {
        BiTraceSender.sendBiEvent(new KuqunEasyTrace(AppContext.getContext(), KuqunStatEvents.statEvent15333));
    }
}
