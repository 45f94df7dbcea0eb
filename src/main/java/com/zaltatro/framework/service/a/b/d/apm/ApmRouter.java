/*
 * Routes tracing calls to one of two tracer singletons chosen by a model number. Each public
 * method picks the tracer through selectTarget and forwards one call: getValue starts a trace
 * under the key, putValue adds a tag, putValueWithExtra adds an attribute, and removeValue stops
 * the trace.
 */
package com.zaltatro.framework.service.a.b.d.apm;

import com.zaltatro.common.apm.auto.ApmTracer;
import com.zaltatro.common.apm.auto.LocalTimingTracer;
import com.zaltatro.common.apm.auto.TimedApmTracer;

public class ApmRouter {
  public static final int MODEL_APM = 1;//apm
  public static final int MODEL_TIME = 2;//time

  /**
   * MODEL_APM (1) selects TimedApmTracer and MODEL_TIME (2) selects LocalTimingTracer; any other
   * value, e.g. 3, throws RuntimeException before any tracer is reached.
   */
  private static ApmTracer selectTarget(int model) {
    switch (model) {
      case MODEL_APM:
        return TimedApmTracer.getInstance();
      case MODEL_TIME:
        return LocalTimingTracer.getInstance();
      default:
        throw new RuntimeException("Unknown target model");
    }

  }

  public static String getValue(int model, String key) {
    return selectTarget(model).startTrace(key);
  }

  public static String getValueWithDefault(int model, String key, long timestamp) {
    return selectTarget(model).startTraceAt(key, timestamp);
  }

  public static void putValue(int model, String key, String value) {
    selectTarget(model).addTag(key, value);
  }

  public static void putValueWithExtra(int model, String key, String value, String extra) {
    selectTarget(model).addAttribute(key, value, extra);
  }

  public static void removeValue(int model, String key) {
    selectTarget(model).stopTrace(key);
  }

  public static void removeValueWithTime(int model, String key, long timestamp) {
    selectTarget(model).stopTraceAt(key, timestamp);
  }
}
