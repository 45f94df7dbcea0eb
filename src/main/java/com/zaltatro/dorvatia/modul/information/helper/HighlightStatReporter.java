package com.zaltatro.dorvatia.modul.information.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Statistics of the star's highlight videos: the published and draft lists shown (with their
 * length), a video deleted from either list, and the auto-publish authorization.
 */
public class HighlightStatReporter {

    public static void reportPublishedListShow(Context context, int count) {
        StatisticsEvents.onEvent(context, "fx_user_highlight_published_list_show", String.valueOf(count));
    }

    public static void reportDraftListShow(Context context, int count) {
        StatisticsEvents.onEvent(context, "fx_user_highlight_draft_list_show", String.valueOf(count));
    }

    /** listType: "published" or "draft". */
    public static void reportDelete(Context context, String listType) {
        StatisticsEvents.onEvent(context, "fx_user_highlight_delete_click", listType);
    }

    /** Whether the star granted (true) or refused the automatic publishing of highlights. */
    public static void reportAuthorize(Context context, boolean granted) {
        StatisticsEvents.onEvent(context, "fx_user_highlight_authorize_click", granted ? "1" : "0");
    }

    public static void reportAutoPublishEnabled(Context context) {
        StatisticsEvents.onEvent(context, "fx_user_highlight_auto_publish_enabled");
    }
}
