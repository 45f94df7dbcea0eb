package com.zaltatro.dorvatia.modul.video.delegate;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

/**
 * Gestures on the video list: the first page dragged on to the next one. The pager reports the
 * drag on every scroll step, so it is counted once per process.
 */
public class ViewerUtils {

    private static boolean firstPageDragCounted;

    private ViewerUtils() {
    }

    public static void handleFirstPageDrag(Context context) {
        if (context == null || firstPageDragCounted) {
            return;
        }
        firstPageDragCounted = true;
        StatisticsEvents.onEvent(context.getApplicationContext(), "fx_shortvideo_first_page_drag");
    }
}
