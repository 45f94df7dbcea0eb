/*
 * Both fields default to 0, so an answer without contentReport leaves it off the reporting value
 * 1.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 小程序文字内容巡查的抽样结果（{@link com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.MPContentPatrolSampleProtocol}
 * 的结果）：contentReport 为 1 时上报文字，expireTime（毫秒）后再问一次。
 */
public class MPContentPatrolSampleEntity implements BaseEntity {
    public int contentReport;
    public long expireTime;

    @Override
    public String toString() {
        // Renders both fields, e.g. MPContentPatrolSampleEntity{contentReport=1,
        // expireTime=60000}.
        return "MPContentPatrolSampleEntity{contentReport=" + contentReport + ", expireTime=" + expireTime + "}";
    }
}
