package com.zaltatro.common.apm.auto.processor;

import com.zaltatro.common.apm.auto.ApmSender;
import com.zaltatro.common.apm.auto.store.model.ApmRecord;
import com.zaltatro.common.utils.KgLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a finished measurement into a report: the processors registered for its key run in
 * order, each adding to the parameters, and the result is sent. A key without processors sends
 * the record's attributes.
 */
public class ApmRecordDispatcher {

    private final ApmProcessorRegistry registry = new ApmProcessorRegistry();

    private ApmRecordDispatcher() {
    }

    public static ApmRecordDispatcher getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ApmRecordDispatcher INSTANCE = new ApmRecordDispatcher();
    }

    public void dispatch(String key, ApmRecord record) {
        if (record == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", key);
        Class<? extends ApmDataProcessor>[] processors = registry.getProcessors().get(key);
        if (processors == null || processors.length == 0) {
            params.putAll(record.getAttributes());
        } else {
            for (Class<? extends ApmDataProcessor> cls : processors) {
                try {
                    params = cls.newInstance().process(record, params);
                } catch (Exception e) {
                    // a processor that cannot run, e.g. on a record without its time points,
                    // leaves the parameters as they are
                    KgLog.logThrowable("ApmRecordDispatcher", e);
                }
            }
        }
        if (params != null) {
            ApmSender.send(params);
        }
    }
}
