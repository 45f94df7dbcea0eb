package com.zaltatro.common.apm.auto;

import com.zaltatro.framework.service.a.b.d.apm.ApmRouter;

public class ServiceApmTracer extends BaseApmTracer{
    static volatile ServiceApmTracer instance;

    public static ServiceApmTracer getInstance() {
        if(instance == null) {
            synchronized (ServiceApmTracer.class) {
                if(instance == null) {
                    instance = new ServiceApmTracer();
                }
            }
        }
        return instance;
    }

    private ServiceApmTracer() {}

    @Override
    public String startTrace(String key) {
        return ApmRouter.getValue(1, key);
    }

    @Override
    public String startTraceAt(String key, long time) {
        return ApmRouter.getValueWithDefault(1, key, time);
    }

    @Override
    public void addTag(String traceId, String tag) {
        ApmRouter.putValue(1, traceId, tag);
    }

    @Override
    public void addAttribute(String traceId, String attrName, String attrValue) {
        ApmRouter.putValueWithExtra(1, traceId, attrName, attrValue);
    }

    @Override
    public void stopTrace(String traceId) {
        ApmRouter.removeValue(1, traceId);
    }

    @Override
    public void stopTraceAt(String traceId, long time) {
        ApmRouter.removeValueWithTime(1, traceId, time);
    }

}
