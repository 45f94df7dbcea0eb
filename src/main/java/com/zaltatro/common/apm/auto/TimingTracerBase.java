package com.zaltatro.common.apm.auto;

public abstract class TimingTracerBase implements ApmTracer{
    String startKey = "start";
    String endKey = "end";

    public static TimingTracerBase getDefault() {
        return ServiceTimingTracer.getInstance();
    }

    /**
     * @param key 用于标识事件
     * @return 事件实例ID
     */
    @Override
    public abstract String startTrace(String key);
    @Override
    public abstract void addAttribute(String traceId, String attrName, String attrValue);
    /**
     * 结束事件追踪
     * @param traceId startTrace(String key) 得到的事件实例ID
     * */
    @Override
    public abstract void stopTrace(String traceId);
}
