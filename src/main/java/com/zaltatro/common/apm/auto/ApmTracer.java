package com.zaltatro.common.apm.auto;

public interface ApmTracer {
    /**
     * 开始事件追踪
     * @param key 标识事件
     * @return 事件实例ID
     * */
    String startTrace(String key);

    /**
     * 开始事件追踪
     * @param key 标识事件
     * @param time 事件开始对应时间，单位milliseconds，值由{@link android.os.SystemClock#elapsedRealtime()} 获得
     * @return 事件实例ID
     * */
    String startTraceAt(String key, long time);

    /**
     * 添加事件节点
     * @param traceId startTrace(String key) 得到的事件实例ID
     * @param tag 节点tag
     * */
    void addTag(String traceId, String tag);

    /**
     * 为事件添加附加信息
     * @param traceId startTrace(String key) 得到的事件实例ID
     * @param attrName 属性名
     * @param attrValue 属性值
     * */
    void addAttribute(String traceId, String attrName, String attrValue);

    /**
     * 结束事件追踪
     * @param traceId startTrace(String key) 得到的事件实例ID
     * */
    void stopTrace(String traceId);

    void stopTraceAt(String traceId, long time);

}
