package com.zaltatro.dorvatia.allinone.provider.report;

import com.zaltatro.dorvatia.allinone.adapter.report.ReportAdapter;

/**
 * The app's own ReportAdapter, as FAAppProvider hands it out.
 */
public class ReportProvider implements ReportAdapter {

    private static final ReportProvider INSTANCE = new ReportProvider();

    /** One ReportProvider serves the whole process. */
    public static ReportProvider getInstance() {
        return INSTANCE;
    }

    private ReportProvider() {
    }
}
