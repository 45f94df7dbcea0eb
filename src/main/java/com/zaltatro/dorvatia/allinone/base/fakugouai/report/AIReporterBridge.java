/*
 * Merges the IFAAIReporterExt and AIReport.AIReporter contracts into one type, adding no methods.
 */
package com.zaltatro.dorvatia.allinone.base.fakugouai.report;

import com.privoZo.android.aicore.AIReport;

public interface AIReporterBridge extends IFAAIReporterExt, AIReport.AIReporter {

}
