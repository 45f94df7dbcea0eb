/*
 * A single method takes the report entity built for a finished statistics span.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service.report.upload;

import com.zaltatro.dorvatia.allinone.base.fastream.entity.report.StreamReportEntity;

/**
 * 一段统计（如一个流畅度统计周期）的上报
 */
public interface StatReporter {

    void report(StreamReportEntity entity);
}
