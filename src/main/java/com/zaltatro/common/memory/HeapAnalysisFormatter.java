/*
 * Two stateless static helpers turn one successful shark analysis into strings. Both walk
 * getApplicationLeaks in its order, while library leaks are only counted in the summary and never
 * described.
 */
package com.zaltatro.common.memory;

import java.util.ArrayList;
import java.util.List;

import shark.ApplicationLeak;
import shark.HeapAnalysisSuccess;
import shark.LeakTrace;

/**
 * Texts of a heap analysis for the memory log: a summary, and one text per application leak with
 * its reference paths.
 */
public class HeapAnalysisFormatter {

    public static String format(HeapAnalysisSuccess analysis) {
        StringBuilder sb = new StringBuilder();
        sb.append("heap dump : ").append(analysis.getHeapDumpFile().getAbsolutePath())
                .append("\nanalysis duration ms : ").append(analysis.getAnalysisDurationMillis())
                .append("\napplication leaks : ").append(analysis.getApplicationLeaks().size())
                .append("\nlibrary leaks : ").append(analysis.getLibraryLeaks().size());
        // After the header comes one short description line per application leak, so an analysis
        // with no application leaks yields just the four header lines.
        for (ApplicationLeak leak : analysis.getApplicationLeaks()) {
            sb.append("\n").append(leak.getShortDescription());
        }
        return sb.toString();
    }

    public static List<String> formatLeaks(HeapAnalysisSuccess analysis) {
        List<String> result = new ArrayList<>();
        for (ApplicationLeak leak : analysis.getApplicationLeaks()) {
            StringBuilder sb = new StringBuilder(leak.getShortDescription());
            // The size is a nullable Integer, so when it is null the byte figure is simply
            // omitted.
            Integer retained = leak.getTotalRetainedHeapByteSize();
            if (retained != null) {
                sb.append(" retained bytes : ").append(retained);
            }
            // Each leak trace adds its own line, so one leak with two traces gives a three-line
            // entry.
            for (LeakTrace trace : leak.getLeakTraces()) {
                sb.append("\n").append(trace.toSimplePathString());
            }
            result.add(sb.toString());
        }
        return result;
    }
}
