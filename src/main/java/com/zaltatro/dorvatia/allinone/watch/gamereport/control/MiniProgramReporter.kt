/*
 * Reports mini-program sessions through the shared heartbeat base. reportMiniProgram adds an
 * entry, and later action codes look it up in entries by miniAppId and close it with removeEntry.
 * The background callbacks and setInForeground set two flags that decide whether a close is
 * deferred.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.control

import android.os.Handler
import android.os.Looper
import com.zaltatro.dorvatia.allinone.watch.gamereport.constant.DurType
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity

object MiniProgramReporter : ReportHeartbeat() {

    /**
     * Set true by onEnterBackground and false by onBackgroundReturn; a delayed task reads it only
     * when it runs.
     */
    private var reporting = false
    private var inForeground = false
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onBackgroundReturn() {
        reporting = false
    }

    override fun onEnterBackground() {
        reporting = true
    }

    fun setInForeground(foreground: Boolean) {
        inForeground = foreground
    }

    fun isInForeground(): Boolean = inForeground

    fun reportMiniProgram(miniAppId: String, actionType: Int) {
        // No entry is created without a valid session.
        if (!GameReportParamHolder.hasValidSession()) return
        val entity = GameReportParamEntity()
        entity.businessId = miniAppId
        entity.actionType = actionType
        entity.durType = DurType.miniProgram
        super.addEntry(entity)
    }

    fun reportActionDelayed(miniAppId: String, actionType: Int) {
        val task = Runnable {
            if (reporting) {
                // The flag is read when the task runs one second later, not when it is posted.
                super.removeEntry(entries[miniAppId]?.apply {
                    this.actionType = actionType
                })
            }
        }
        // Action 202 is posted one second later while not in the foreground
        if (actionType == 202 && !inForeground) {
            mainHandler.postDelayed(task, 1000L)
        } else {
            // If no entry exists for miniAppId, apply is skipped and null is passed on.
            super.removeEntry(entries[miniAppId]?.apply {
                this.actionType = actionType
            })
        }
    }

    fun updateActionType(miniAppId: String, actionType: Int) {
        super.removeEntry(entries[miniAppId]?.apply {
            this.actionType = actionType
        })
    }
}
