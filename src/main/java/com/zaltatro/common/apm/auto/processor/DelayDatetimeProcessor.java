package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

import java.util.Map;

/**
 * Function:
 * 实体处理：延迟时间
 */
public class DelayDatetimeProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        Map<String, Long> _collection = apmRecord.getTimestamps();
        Map<String, String> collection = apmRecord.getAttributes();
        try {
            long start = _collection.get("delay_start") != null ? _collection.get("delay_start"): 0;
            long end = _collection.get("delay_end") != null ? _collection.get("delay_end"): 0;
            start = start == 0 || end == 0 ? 0 : start;
            end = start == 0 ? 0 : end;
            params.put("datetime", "" + (end - start));
        } catch (Exception e) {
            params.put("datetime", "0");
            KgLog.ignoreThrowable(e);
        }
        params.putAll(collection);

        return params;
    }
}
