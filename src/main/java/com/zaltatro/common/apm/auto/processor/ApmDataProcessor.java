package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import java.util.Map;

public abstract class ApmDataProcessor {
    public abstract Map<String, String> process(ApmRecord apmRecord, Map<String, String> processedMap);
}
