package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import java.util.Map;

public class MapMergeProcessor extends ApmDataProcessor {

    @Override
    public Map<String, String> process(ApmRecord apmRecord, Map<String, String> params) {
        params.putAll(apmRecord.getAttributes());
        return params;
    }
}
