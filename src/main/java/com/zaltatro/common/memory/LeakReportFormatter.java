/*
 * Builds the plain-text leak report from a shark HeapAnalysisSuccess: a header with both leak
 * counts, then one block per leak. Application leaks come before library leaks.
 */
package com.zaltatro.common.memory;

import shark.ApplicationLeak;
import shark.HeapAnalysisSuccess;
import shark.LeakTrace;
import shark.LibraryLeak;

/**
 * The report LeakActivity shows: every application and library leak with its full leak traces.
 */
public class LeakReportFormatter {

    public static String format(HeapAnalysisSuccess analysis) {
        StringBuilder sb = new StringBuilder();
        sb.append("应用泄漏 : ").append(analysis.getApplicationLeaks().size())
                .append("  库泄漏 : ").append(analysis.getLibraryLeaks().size()).append('\n');
        for (ApplicationLeak leak : analysis.getApplicationLeaks()) {
            // Each block starts with a blank line and a "======" title; a leak with no traces
            // gives only that title line.
            sb.append("\n====== ").append(leak.getShortDescription()).append('\n');
            for (LeakTrace trace : leak.getLeakTraces()) {
                sb.append(trace).append('\n');
            }
        }
        for (LibraryLeak leak : analysis.getLibraryLeaks()) {
            // The "[library]" prefix tells library blocks apart from application blocks.
            sb.append("\n====== [library] ").append(leak.getShortDescription()).append('\n');
            for (LeakTrace trace : leak.getLeakTraces()) {
                sb.append(trace).append('\n');
            }
        }
        return sb.toString();
    }
}
