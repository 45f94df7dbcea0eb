package com.zaltatro.common.apm.auto;

public abstract class BaseApmTracer implements ApmTracer{
    public static BaseApmTracer getDefault() {
        return ServiceApmTracer.getInstance();
    }

    @Override
    public abstract String startTrace(String key);

    @Override
    public abstract String startTraceAt(String key, long time);

    @Override
    public abstract void addTag(String traceId, String tag);

    @Override
    public abstract void addAttribute(String traceId, String attrName, String attrValue);

    @Override
    public abstract void stopTrace(String traceId);

    @Override
    public abstract void stopTraceAt(String traceId, long time);
}
