/*
 * Applies item edits to a shared recommendation list and tells the business delegates and a result
 * callback about them. handleItemAt removes one item, handleItemAtWithData inserts one, and
 * handleItemRemoved lets every delegate add items from a start index. Each handler mutates or
 * hands over the list first, then notifies the delegates in order, then sends one refresh option
 * built by createRefreshOption. Every handler returns without doing anything when the callback is
 * null or no delegates are set.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task

import android.util.Log
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.RecommendResultCallback
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.createRefreshOption
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model.RecommendBusinessDelegate
import com.tencent.bugly.crashreport.CrashReport

class RecommendListTask : ItemTaskHandler {
    private val listeners = ArrayList<RecommendBusinessDelegate>(0)

    /**
     * Replaces the delegate list rather than appending to it.
     */
    fun setListeners(list: List<RecommendBusinessDelegate>) {
        listeners.clear()
        listeners.addAll(list)
    }

    override fun handleItemAt(dataList: MutableList<Any>, position: Int, listener: RecommendResultCallback?) {
        try {
            doRemoveItem(dataList, position, listener)
        } catch (e: Throwable) {
            e.printStackTrace()
            val tag = "RemoveItem"
            Log.e("RecommendBusinessLogTag", "-------" + tag + "Exception" + "-------")
            CrashReport.postCatchedException(Exception("${tag}Exception", e), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug("RecommendBusinessLogTag", "removeItem error: ${e.message}")
            }
        }
    }

    private fun doRemoveItem(list: MutableList<Any>, position: Int, listener: RecommendResultCallback?) {
        // Position must index an existing item: with five items, 0 to 4 pass and 5 returns.
        if (list.isEmpty() || position < 0 || position >= list.size) return
        if (listener == null) return
        if (listeners.isEmpty()) return
        val removeItem = list.removeAt(position)
        // Delegates see the list after the removal, so position now points at the item that
        // followed the removed one.
        for (l in listeners) {
            l.updateItemAt(list, position, removeItem)
        }
        createRefreshOption().apply {
            refreshByMode2(position)
        }.also { listener.onDataLoadSuccess(it) }
    }

    override fun handleItemAtWithData(
        dataList: MutableList<Any>,
        position: Int,
        any: Any?,
        listener: RecommendResultCallback?
    ) {
        // This handler has no catch, so an exception from a delegate reaches the caller; it also
        // refuses to insert into an empty list.
        if (dataList.isEmpty()) return
        if (any == null) return
        if (listener == null) return
        if (listeners.isEmpty()) return
        // Clamp the insert position into the list bounds
        val pos = when {
            // With three items, a position of 7 becomes 3, which appends, and -2 becomes 0.
            position < 0 -> 0
            position > dataList.size -> dataList.size
            else -> position
        }
        dataList.add(pos, any)
        for (l in listeners) {
            l.addItemAt(dataList, pos, any)
        }
        createRefreshOption().apply {
            refreshByMode1(pos)
        }.also { listener.onDataLoadSuccess(it) }
    }

    override fun handleItemRemoved(dataList: MutableList<Any>, start: Int, listener: RecommendResultCallback?) {
        try {
            doChangeSpanCount(dataList, start, listener)
        } catch (e: Throwable) {
            e.printStackTrace()
            val tag = "ChangeSpanCount"
            Log.e("RecommendBusinessLogTag", "-------" + tag + "Exception" + "-------")
            CrashReport.postCatchedException(Exception("${tag}Exception", e), Thread.currentThread())
            if (AppLog.isLoggable()) {
                AppLog.debug("RecommendBusinessLogTag", "changeSpanCount error: ${e.message}")
            }
        }
    }

    private fun doChangeSpanCount(list: MutableList<Any>, start: Int, listener: RecommendResultCallback?) {
        if (start < 0) return
        if (listener == null) return
        if (listeners.isEmpty()) return
        // Emptiness is read before the delegates run, so items they add to the list do not change
        // whether a refresh is sent.
        val isEmpty = list.isEmpty()
        for (l in listeners) {
            l.addItems(list, start)
        }
        // Models are always notified; a refresh is only sent when the list had data
        if (isEmpty) return
        createRefreshOption().apply {
            // Unlike the position-based refreshes above, this one sets refreshFlag and calls
            // addBusinessId without any position.
            refreshFlag = true
            addBusinessId()
        }.also { listener.onDataLoadSuccess(it) }
    }
}
