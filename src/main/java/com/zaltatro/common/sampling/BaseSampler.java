package com.zaltatro.common.sampling;

import android.text.TextUtils;

import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Decides by server config whether this device reports an event type. The rate key holds the
 * default percent of devices that report (unset: all report); the extra key holds either "1"
 * (every type reported) or "-1" (none), or per-type percents "type:percent,type:percent". A
 * draw is 1 (report) or -1 (skip), 0 where the config says nothing; each type is drawn once and
 * the draw kept, so a device stays in or out of the sample.
 */
public abstract class BaseSampler {

    protected final String tag = getClass().getSimpleName();
    private final ConfigKey rateKey;
    private final ConfigKey extraKey;
    private final Map<String, Integer> typePicks = new HashMap<>();
    private Integer defaultPick;

    protected BaseSampler(ConfigKey rateKey, ConfigKey extraKey) {
        this.rateKey = rateKey;
        this.extraKey = extraKey;
    }

    private String readExtra() {
        try {
            return AppConfig.getInstance().getString(extraKey);
        } catch (RuntimeException e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    /** Whether the extra config fixes the answer for every type. */
    protected boolean hasFixedResult() {
        String extra = readExtra();
        return "1".equals(extra) || "-1".equals(extra);
    }

    protected boolean getFixedResult() {
        return "1".equals(readExtra());
    }

    /** 1 or -1 for a type that the extra config names, 0 otherwise. */
    protected synchronized int getConfigPick(String type) {
        Integer kept = typePicks.get(type);
        if (kept != null) {
            return kept;
        }
        String extra = readExtra();
        if (TextUtils.isEmpty(extra) || type == null) {
            return 0;
        }
        for (String entry : extra.split(",")) {
            String[] pair = entry.split(":");
            if (pair.length == 2 && type.equals(pair[0].trim())) {
                try {
                    int pick = isPicked(Float.parseFloat(pair[1].trim())) ? 1 : -1;
                    typePicks.put(type, pick);
                    return pick;
                } catch (NumberFormatException e) {
                    KgLog.ignoreThrowable(e);
                    return 0;
                }
            }
        }
        return 0;
    }

    protected boolean isPicked(float percent) {
        return SystemUtils.isPickedByPercent(percent);
    }

    /** The draw by the default rate: 1 or -1. */
    protected synchronized int getDefaultPick() {
        if (defaultPick == null) {
            float percent = 0;
            try {
                percent = AppConfig.getInstance().getFloat(rateKey);
            } catch (RuntimeException e) {
                KgLog.ignoreThrowable(e);
            }
            defaultPick = percent <= 0 || isPicked(percent) ? 1 : -1;
        }
        return defaultPick;
    }

    /** Whether events of the type are reported from this device. */
    public boolean isPickedUp(String type) {
        if (hasFixedResult()) {
            return getFixedResult();
        }
        int pick = getConfigPick(type);
        if (pick == 0) {
            pick = getDefaultPick();
        }
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual(tag, "type@" + type + " pick@" + pick);
        }
        return pick == 1;
    }
}
