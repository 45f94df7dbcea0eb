package com.zaltatro.common.apm.auto.processor;

import android.text.TextUtils;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import java.util.Map;

/**
 * Function:
 * datetime = delay / loadtime
 */
public class LoadTimeRatioProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        long loadTime = apmRecord.getTimestamps().get("end") - apmRecord.getTimestamps().get("start");
        params.putAll(apmRecord.getAttributes());
        params.put("loadtime", "" + loadTime);
        String strAfterDuration = apmRecord.getAttributes().get("delay");
        float ratio = 0f;
        if(loadTime > 0 && !TextUtils.isEmpty(strAfterDuration))
            ratio = Long.parseLong(strAfterDuration) * 1.0f / loadTime;
        params.put("datetime", String.valueOf(ratio));

        return params;
    }
}
