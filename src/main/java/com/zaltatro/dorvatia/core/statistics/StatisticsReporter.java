/*
 * Callers take the single instance from getInstance. report copies the entity's params, adds its
 * tag and sends them through StatisticsFacade.sendEvent with the entity's own send settings.
 */
package com.zaltatro.dorvatia.core.statistics;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsFacade;
import com.zaltatro.dorvatia.core.statistics.cscc.entity.CsccEntity;

import java.util.HashMap;

/**
 * Hands statistics records to the statistics channel; the tag, when set, goes with the params.
 */
public class StatisticsReporter {

    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile StatisticsReporter instance;

    private StatisticsReporter() {
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    public void report(CsccEntity entity, boolean encrypt) {
        if (entity == null) {
            return;
        }
        // Copying leaves the entity's own map unchanged when the tag is added. A non-empty tag
        // overwrites any "tag" key already in params.
        HashMap<String, Object> params = new HashMap<>(entity.params);
        if (!TextUtils.isEmpty(entity.tag)) {
            params.put("tag", entity.tag);
        }
        StatisticsFacade.sendEvent(entity.opCode, params, entity.reportNow, entity.maxCacheSize, encrypt);
    }
}
