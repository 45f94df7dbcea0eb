package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import java.util.Map;

public class DatetimeProcessor extends ApmDataProcessor{
    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        long start = apmRecord.getTimestamps().get("start");
        long end = apmRecord.getTimestamps().get("end");
        Map<String, String> tagValues = apmRecord.getAttributes();
        if(tagValues != null) params.putAll(tagValues);

        params.put("datetime", "" + (end - start));

        return params;
    }
}
