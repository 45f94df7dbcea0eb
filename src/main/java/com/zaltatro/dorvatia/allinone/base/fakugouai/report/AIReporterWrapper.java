package com.zaltatro.dorvatia.allinone.base.fakugouai.report;

import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Forwards AI reporting calls to the reporter held by AIReporterManager. The reporter is looked up
 * on each call, so a later setReporter takes effect.
 */
public class AIReporterWrapper implements AIReporterBridge {

    /**
     * 获取请求AI服务时的通信id
     *
     * @param type 类型
     * @return 通信id，没有设置上报实现时为0
     */
    @Override
    public long getRequestId(int type) {
        Logger.log("FAAiReporterWrapper", "FAAiReporterWrapper type:" + type);
        UploadReporter reporter = AIReporterManager.getInstance().getReporter();
        // Returns 0 while no reporter is set.
        return (reporter != null) ? reporter.getRequestId(type) : 0L;
    }

    /**
     * The report interval of the type, as the reporter set on AIReporterManager gives it; 0 while
     * no reporter is set.
     */
    @Override
    public long getTimeInterval(int type) {
        UploadReporter reporter = AIReporterManager.getInstance().getReporter();
        return (reporter != null) ? reporter.getTimeInterval(type) : 0L;
    }

    /**
     * 将上报的数据转给外部设置的上报实现
     *
     * @param map 上报的数据
     */
    @Override
    public void uploadCallback(ConcurrentHashMap<String, String> map) {
        Logger.log("FAAiReporterWrapper", "FAAiReporterWrapper uploadCallback concurrentHashMap:" + map);
        UploadReporter reporter = AIReporterManager.getInstance().getReporter();
        // Data is dropped while no reporter is set.
        if (reporter != null) {
            reporter.upload(map);
        }
    }
}
