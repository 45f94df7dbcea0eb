/*
 * Holds one pull-stream statistic as plain public fields. In the collect service, buildEntity
 * fills roomId, streamId, sid, success, loadTime, bufferCount, bufferTime and datetime for every
 * report, and each report path then sets its own extra fields.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.entity.report;

/**
 * 拉流统计上报数据：拉流层采集的一次统计，交给上报方转成APM记录。
 * 数值都以字符串保存，原样作为APM参数上报；success/result/isOk 为该次统计的成败。
 */
public class StreamReportEntity {

    /** 成功与否（拉流成功率、进房统计） */
    public boolean success;

    /** 成功与否（卡顿率、CDN首包等质量统计） */
    public boolean result;

    /** 成功与否（退房统计） */
    public boolean isOk;

    public String roomId;
    public String streamId;
    public String sid;
    public String tab;
    public String datetime;
    /**
     * Holds a different span per report: the period since the last heartbeat, the whole play time
     * at stop, or a copy of value for delay reports.
     */
    public String time;
    /**
     * The first-frame cost in milliseconds, which stays "-1" until a first frame arrives.
     */
    public String loadTime;
    public String connectTime;
    public String delay;
    public String retimestamp;
    public String realtime;

    public String para;
    public String para1;
    public String para2;
    public String adInd;
    public String state;
    public String state1;
    public String state2;
    public String sty;
    public String sbr;
    public String spt;
    public String sap;
    public String fs;
    public String mType;
    public String format;
    public String origin;
    public String camera;
    public String giftType;
    public String codec;
    public String platform;
    public String userDefined;
    public String transaction;

    /** 卡顿次数和时长 */
    public String bufCnt;
    /**
     * The heartbeat sets bufCnt and bufTime to the stalls and stall milliseconds since the
     * previous heartbeat, while bufferCount and bufferTime hold running totals since stream start.
     */
    public String bufTime;
    public String bufferCount;
    public String bufferCountDetect;
    public String bufferTime;

    public String dns;
    public String dnsDetail;

    /** 追踪器上报的统计值（时延、连接耗时、流畅度） */
    public String value;
    public String cdnId;
    public String ispId;
    public String streamName;
    public String streamType;
    public String streamDetail;
    public String sourceType;
    public String userId;
    public String selfName;
    public String networkType;
    public String connectDuration;
    public String stuckType;
    public String stuckReason;
    public String firstReport;
}
