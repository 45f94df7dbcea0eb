/*
 * Pairs an ApmBean with the epoch-millisecond time it was recorded.
 */
package com.zaltatro.dorvatia.allinone.common.apm

data class ApmLogEntry(
  val apmBean: ApmBean,
  val time: Long
) {
  override fun toString(): String = "DevApmBean(apmBean=$apmBean, time=$time)"
}
