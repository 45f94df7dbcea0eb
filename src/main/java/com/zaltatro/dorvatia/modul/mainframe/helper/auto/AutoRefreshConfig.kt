/*
 * Per-cid auto refresh settings: interval and startUpTime in milliseconds, plus an observer that
 * triggerRefresh calls.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper.auto

class AutoRefreshConfig(val cid: Int) {
     var interval = 0L
     var startUpTime = 0L
     var observer : AutoRefreshObserver? = null

     fun triggerRefresh() {
          observer?.refresh()
     }

     override fun toString(): String {
          return "AutoRefreshConfig(cid=$cid, interval=$interval, startUpTime=$startUpTime, observer=$observer)"
     }

     /**
      * Equality and hashCode use only cid, so configs that differ only in interval or observer
      * count as equal.
      */
     override fun equals(other: Any?): Boolean {
          if (this === other) return true
          if (other !is AutoRefreshConfig) return false
          if (cid != other.cid) return false

          return true
     }

     override fun hashCode(): Int {
          return cid
     }
}
