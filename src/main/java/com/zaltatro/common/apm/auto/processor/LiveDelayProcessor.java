package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

public class LiveDelayProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        Map<String, Long> _collection = apmRecord.getTimestamps();
        Map<String, String> collection = apmRecord.getAttributes();
        long start = _collection.get("start");
        long end = _collection.get("end");
        params.put("delay", "" + (end - start));
        try {
            long startDelayTime = _collection.get("delay_start") != null ? _collection.get("delay_start"): 0;
            long endDelayTime = _collection.get("delay_end") != null ? _collection.get("delay_end"): 0;
            startDelayTime = startDelayTime == 0 || endDelayTime == 0 ? 0 : startDelayTime;
            endDelayTime = startDelayTime == 0 ? 0 : endDelayTime;
            if (KgLog.isLogEnabled() &&
                    "".equals(apmRecord.getKey())) {
                KgLog.logDebugWithTag("KuqunLiveDelayApm",  apmRecord.getKey() + "-live delay time:"
                        + (endDelayTime - startDelayTime) + " startDelayTime:" + startDelayTime + " endDelayTime:" + endDelayTime);
            }
            params.put("datetime", "" + (endDelayTime - startDelayTime));
        } catch (Exception e) {
            params.put("datetime", "0");
            KgLog.ignoreThrowable(e);
        }
        params.putAll(collection);

        return params;
    }
}
