/*
 * Records one named event through the EasyTraceService instance obtained for the KuqunFacade
 * context.
 */
package com.zaltatro.framework.service.a.b.d.statistics;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.statistics.EasyTraceService;

public class StatisticsReporter {
  /**
   * The event type string is passed on unchanged as the trace entry.
   */
  public static void reportEvent(String eventType) {//酷群
    EasyTraceService.getInstance(KuqunFacade.getContext()).addTrace(eventType);
  }

}
