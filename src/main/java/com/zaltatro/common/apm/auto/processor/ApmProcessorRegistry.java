package com.zaltatro.common.apm.auto.processor;

import java.util.HashMap;
import java.util.Map;

public class ApmProcessorRegistry {
    Map<String, Class<? extends ApmDataProcessor>[]> processors = new HashMap<String, Class<? extends ApmDataProcessor>[]>();

    public ApmProcessorRegistry() {
        register("", MapMergeProcessor.class);
        register("", MapMergeProcessor.class);
        register("", MapMergeProcessor.class);
        register("", MapMergeProcessor.class);
        register("", MapMergeProcessor.class);
        register("", MapMergeProcessor.class);
        register("", DelayDatetimeProcessor.class);
        register("", DelayTimeProcessor.class);
        register("", LoadAndDelayProcessor.class);
        register("", LiveDelayProcessor.class);
        register("", LiveDelayProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", LoadTimeRatioProcessor.class);
        register("", DatetimeProcessor.class);
        register("", notifyChecked.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", DatetimeProcessor.class);
        register("", TransactionProcessor.class);
        register("", DatetimeProcessor.class);

        register("", MergeEffectTask.class);
        register("", MergeCostarVideoTask.class);
        register("", MergeCanvasVideoTask.class);
        register("", MergeWaterMarkTask.class);

        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);
        register("",DatetimeProcessor.class);


    }

    private void register(String id, Class<? extends ApmDataProcessor>... cls) {
        processors.put(id, cls);
    }

    public Map<String, Class<? extends ApmDataProcessor>[]> getProcessors() {
        return processors;
    }
}
