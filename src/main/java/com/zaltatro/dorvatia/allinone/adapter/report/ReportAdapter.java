package com.zaltatro.dorvatia.allinone.adapter.report;

/**
 * The host's report side, as FactoryAdapter.getReportAdapter hands it out.
 */
public interface ReportAdapter {
}
