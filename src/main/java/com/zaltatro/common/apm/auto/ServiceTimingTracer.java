package com.zaltatro.common.apm.auto;

import com.zaltatro.framework.service.a.b.d.apm.ApmRouter;

public class ServiceTimingTracer extends TimingTracerBase {
    static volatile ServiceTimingTracer instance;

    public static ServiceTimingTracer getInstance() {
        if(instance == null) {
            synchronized (ServiceTimingTracer.class) {
                if(instance == null) {
                    instance = new ServiceTimingTracer();
                }
            }
        }
        return instance;
    }

    @Override
    public String startTrace(String key) {
        return ApmRouter.getValue(2, key);
    }

    @Override
    public String startTraceAt(String key, long time) {
        return ApmRouter.getValueWithDefault(2, key, time);
    }

    @Override
    public void addTag(String traceId, String tag) {
        ApmRouter.putValue(2, traceId, tag);
    }

    @Override
    public void addAttribute(String traceId, String attrName, String attrValue) {
        ApmRouter.putValueWithExtra(2, traceId, attrName, attrValue);
    }

    @Override
    public void stopTrace(String traceId) {
        ApmRouter.removeValue(2, traceId);
    }

    @Override
    public void stopTraceAt(String traceId, long time) {
        ApmRouter.removeValueWithTime(2, traceId, time);
    }
}
