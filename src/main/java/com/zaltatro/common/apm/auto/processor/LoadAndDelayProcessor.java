package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

public class LoadAndDelayProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        Map<String, Long> _collection = apmRecord.getTimestamps();
        Map<String, String> collection = apmRecord.getAttributes();

        long start = _collection.get("start");
        long end = _collection.get("end");
        params.put("datetime", "" + (end - start));

        try {
            long startLoadTime = _collection.get("loadtime_start") != null ? _collection.get("loadtime_start"): 0;
            long endLoadTime = _collection.get("loadtime_end") != null ? _collection.get("loadtime_end"): 0;
            startLoadTime = startLoadTime == 0 || endLoadTime == 0 ? 0 : startLoadTime;
            endLoadTime = startLoadTime == 0 ? 0 : endLoadTime;
            params.put("loadtime", "" + (endLoadTime - startLoadTime));
        } catch (Exception e) {
            params.put("loadtime", "0");
            KgLog.ignoreThrowable(e);
        }

        try {
            long startDelayTime = _collection.get("delay_start") != null ? _collection.get("delay_start"): 0;
            long endDelayTime = _collection.get("delay_end") != null ? _collection.get("delay_end"): 0;
            startDelayTime = startDelayTime == 0 || endDelayTime == 0 ? 0 : startDelayTime;
            endDelayTime = startDelayTime == 0 ? 0 : endDelayTime;
            params.put("delay", "" + (endDelayTime - startDelayTime));
        } catch (Exception e) {
            params.put("delay", "0");
            KgLog.ignoreThrowable(e);
        }
        params.putAll(collection);

        return params;
    }
}
