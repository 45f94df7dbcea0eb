package com.zaltatro.android.kuqun.kuqunchat.report;

/**
 * One row of the report lists: a category or one of its child reasons.
 */
public interface ReportItem {
    String getName();
}
