/*
 * Keeps an in-memory history of the latest 100 APM beans, each stamped with its recording time,
 * and pushes each new entry to a single optional listener. updateFloatService starts or stops the
 * floating service according to floatVisible.
 */
package com.zaltatro.dorvatia.allinone.common.apm

import android.content.Intent
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import java.util.concurrent.LinkedBlockingQueue

object ApmLogManager {

  private var listener: ApmLogListener? = null

  /**
   * updateFloatService reads this flag to decide whether to start or stop the service.
   */
  var floatVisible = false

  fun recordEntry(apmBean: ApmBean) {
    // Drops the oldest entry so the offer below fits the queue's capacity of 100. Without this,
    // offer would fail on a full queue and the new entry would be lost.
    if (entryQueue.size >= 100) {
      entryQueue.poll()
    }
    val entry = ApmLogEntry(apmBean, System.currentTimeMillis())
    entryQueue.offer(entry)
    listener?.onEntryAdded(entry)
  }

  fun setListener(listener: ApmLogListener) {
    this.listener = listener
  }

  fun clearListener() {
    this.listener = null
  }

  private val entryQueue = LinkedBlockingQueue<ApmLogEntry>(100)

  fun getEntries(): MutableList<ApmLogEntry> {
    return entryQueue.toMutableList()
  }

  fun updateFloatService() {
    if (floatVisible) {
      Intent(
        AppFacade.getApplication(),
        ApmDevFloatService::class.java
      ).also { AppFacade.getApplication().startService(it) }
    } else {
      Intent(
        AppFacade.getApplication(),
        ApmDevFloatService::class.java
      ).also { AppFacade.getApplication().stopService(it) }
    }
  }


  interface ApmLogListener {

    fun onEntryAdded(entry: ApmLogEntry)

  }
}
