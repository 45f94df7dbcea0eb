/*
 * Declares uploads of a stream report entity for three events: the first frame, a render delay and
 * a non-render delay.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;

/**
 * 首帧和渲染/非渲染时延的上报
 */
public interface ReportUploader {

    void reportFirstFrame(StreamReportEntity entity);

    void reportRenderDelay(StreamReportEntity entity);

    void reportNonRenderDelay(StreamReportEntity entity);
}
