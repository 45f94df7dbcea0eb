package com.zaltatro.framework.service.a.b.d.apm;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmStatisticsManager;

/**
 * Thin static facade over the ApmStatisticsManager singleton. Each method forwards exactly one
 * call and does no checks of its own.
 */
public class ApmDataReporter {
  /**
   * 设置开始的时间
   *
   * @param dataEnum 数据类型枚举，相关枚{@link ApmDataEnum}
   * @param start    开始时间
   */
  public static void recordStart(final ApmDataEnum dataEnum, final long start) {
    // The start time is passed through unchanged; the caller chooses its clock and units.
    ApmStatisticsManager.getInstance().onStart(dataEnum,start);
  }

  /**
   * 设置结束的时间
   *
   * @param dataEnum 数据类型枚举，相关枚{@link ApmDataEnum}
   * @param end      结束时间
   */
  public static void recordEnd(final ApmDataEnum dataEnum, final long end) {
    ApmStatisticsManager.getInstance().onEnd(dataEnum,end);
  }

  /**
   * 网络请求开始，开始统计时间
   *
   * @param dataEnum   数据类型枚举，相关枚{@link ApmDataEnum}
   * @param startInput 开始时间
   */
  public static void recordPause(final ApmDataEnum dataEnum, final long startInput) {
    // This forwards to onStartRequest, not to any pause call. recordResume feeds the matching
    // onEndRequest, so the two should be called as a pair.
    ApmStatisticsManager.getInstance().onStartRequest(dataEnum,startInput);
  }

  /**
   * 请求完成，结束统计时间
   *
   * @param dataEnum   数据类型枚举，相关枚{@link ApmDataEnum}
   * @param startInput 结束时间
   */
  public static void recordResume(final ApmDataEnum dataEnum, final long startInput) {
    // Forwards to onEndRequest, closing the request window opened by recordPause.
    ApmStatisticsManager.getInstance().onEndRequest(dataEnum,startInput);
  }

  /**
   * 停止数据的具体统计
   *
   * @param dataEnum 数据类型枚举，相关枚{@link ApmDataEnum}
   */
  public static void recordStop(final ApmDataEnum dataEnum, final long stopInput) {
    // stopInput is not described in the doc above; it reaches onEndLoadViews as the second
    // argument.
    ApmStatisticsManager.getInstance().onEndLoadViews(dataEnum,stopInput);
  }

  /**
   * 记录自定义事件
   *
   * @param dataEnum 数据类型枚举，相关枚{@link ApmDataEnum}
   * @param key      消息名称，相当于key
   * @param value    针对上面的key的value
   * {@link ApmStatisticsManager#addKeyValue(ApmDataEnum, String, String)}
   */
  public static void recordPair(final ApmDataEnum dataEnum, final String key, final String value) {
    ApmStatisticsManager.getInstance().addKeyValue(dataEnum,key,value);
  }

  /**
   * 记录是否成功和失败的状态
   * @param dataEnum 数据类型枚举，相关枚{@link ApmDataEnum}
   * @param flag 是否成功
   */
  public static void recordFlag(final ApmDataEnum dataEnum, final boolean flag ) {
    // Success state is stored per dataEnum, separately from the timing calls.
    ApmStatisticsManager.getInstance().setSuccessed(dataEnum,flag);
  }
}
