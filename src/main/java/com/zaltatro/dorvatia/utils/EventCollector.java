package com.zaltatro.dorvatia.utils;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects values (ids of what a list showed) for one statistics event and reports them together
 * on flush, joined by commas; each value counts once per report, and collecting starts anew.
 */
public class EventCollector {

    private final String eventKey;
    private final Set<String> values = new LinkedHashSet<>();

    public EventCollector(String eventKey) {
        this.eventKey = eventKey;
    }

    public void addValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            values.add(value);
        }
    }

    /** Reports the collected values (nothing when there are none) and starts anew. */
    public void flush() {
        if (values.isEmpty()) {
            return;
        }
        String joined = TextUtils.join(",", values);
        values.clear();
        StatisticsEvents.onEvent(AppFacade.getApplication(), eventKey, joined);
    }
}
