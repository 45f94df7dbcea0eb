package com.zaltatro.dorvatia.utils;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the short videos a list has shown and reports them in one exposure event: the video
 * ids joined by commas, the list's statistics type and its page kind (and tab where the caller
 * gives one). Each id counts once per report; the collection starts anew after each report.
 */
public class ShortVideoListStaticsHelper {
    static final String EVENT_LIST_EXPOSE = "fx3_short_video_list_expose";

    private final int statisticsType;
    private final int pageKind;
    private int pageSize;
    private final Set<String> ids = new LinkedHashSet<>();

    public ShortVideoListStaticsHelper(int statisticsType, int pageKind) {
        this.statisticsType = statisticsType;
        this.pageKind = pageKind;
    }

    /** How many videos a page of the list holds; reported with the ids. */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void addVideoId(String id) {
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }
    }

    public void track(String id) {
        addVideoId(id);
    }

    public void addExposeId(String id) {
        addVideoId(id);
    }

    public void addContentId(String id) {
        addVideoId(id);
    }

    public void addShownVideo(String id) {
        addVideoId(id);
    }

    /** Reports the collected ids (nothing when none were shown) and starts anew. */
    public void report() {
        report(null);
    }

    public void flush() {
        report(null);
    }

    public void onEventShortVideoListExpose(String tab) {
        report(tab);
    }

    private void report(String tab) {
        if (ids.isEmpty()) {
            return;
        }
        String joined = TextUtils.join(",", ids);
        ids.clear();
        String kind = pageKind + (pageSize > 0 ? "#" + pageSize : "");
        StatisticsEvents.onEvent(AppFacade.getApplication(), EVENT_LIST_EXPOSE, joined,
                String.valueOf(statisticsType), TextUtils.isEmpty(tab) ? kind : kind + "#" + tab);
    }
}
