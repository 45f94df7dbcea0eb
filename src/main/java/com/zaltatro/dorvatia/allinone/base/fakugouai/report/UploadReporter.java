package com.zaltatro.dorvatia.allinone.base.fakugouai.report;

import java.util.Map;

/**
 * AI上报的外部实现
 */
public interface UploadReporter extends IFAAIReporterExt {

    /**
     * 接收上报的数据
     * @param params 上报的数据
     */
    void upload(Map<String, String> params);

}
