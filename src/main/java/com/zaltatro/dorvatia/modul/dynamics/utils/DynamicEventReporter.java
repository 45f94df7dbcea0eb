package com.zaltatro.dorvatia.modul.dynamics.utils;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the dynamic editing page.
 */
public class DynamicEventReporter {

    private static final String EVENT_SEND_CLICK = "fx_dynamics_send_click";
    private static final String EVENT_EDIT_TOPIC_CLICK = "fx_dynamics_edit_topic_click";
    private static final String EVENT_CREATE_CLICK = "event_create_click";

    private DynamicEventReporter() {
    }

    /**
     * The publish button was pressed. p1: whether the dynamic has text (1) or not (0); p2: the
     * kind of dynamic (2 for a video).
     */
    public static void onDynamicsSendClickEvent(String content, int type) {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_SEND_CLICK,
                TextUtils.isEmpty(content) ? "0" : "1", String.valueOf(type));
    }

    /**
     * A topic was picked while editing; p1 is 1 when it came from the hot recommendations.
     */
    public static void onDynamicsEditTopicClickEvent(boolean isFromHotRecommend) {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_EDIT_TOPIC_CLICK, isFromHotRecommend ? "1" : "0");
    }

    /**
     * The button that opens the dynamic editor was pressed. p1: where it was pressed; p2: the page
     * type the editor opens for.
     */
    public static void onDynamicCreateClickEvent(String source, String pageType) {
        StatisticsEvents.onEvent(AppFacade.getContext(), EVENT_CREATE_CLICK, source, pageType);
    }
}
