/*
 * Keeps the top-right pendant with the id "crownHact" registered with PendantObservable only while
 * it should be visible. The constructor adds it right away. Each CrownHactEvent clears pending
 * messages and schedules a show or hide message 100 ms later, so when several events arrive within
 * that window only the last one takes effect. CrownHandler reaches the delegate through a weak
 * reference. destroy cancels queued messages before removing the pendant.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.PendantObservable
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrHactDataEntity
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.CrownHactEvent
import java.lang.ref.WeakReference

/**
 * 控制右上角抢皇冠挂件的显示与隐藏
 */
class PrCrownH5NewHacDelegate(activity: Activity?, host: LiveRoomHost?) : ResettableMediaDelegate(activity, host) {

    /**
     * Lazy, so the Handler is built on first use; its no-argument constructor binds it to the
     * Looper of that thread.
     */
    private val crownHandler by lazy { CrownHandler(this) }

    /**
     * Null means no pendant is registered; showPendant and hidePendant keep this true.
     */
    private var pendant: RightTopPendantDelegate.PendantNode<PrHactDataEntity>? = null

    /**
     * The pendant appears on construction, without waiting for an event.
     */
    init {
        this.showPendant()
    }

    private class CrownHandler(holder: PrCrownH5NewHacDelegate) : Handler() {
        /**
         * A queued message does not keep the delegate alive; if the delegate is collected, the
         * message does nothing.
         */
        private val holderRef: WeakReference<PrCrownH5NewHacDelegate> = WeakReference(holder)

        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == SHOW_WHAT) {
                holderRef.get()?.showPendant()
            } else if (what == HIDE_WHAT) {
                holderRef.get()?.hidePendant()
            }
        }
    }

    override fun onDestroy2() {
        PendantObservable.getInstance().removePendant(pendant)
        pendant = null
    }

    fun showPendant() {
        if (AppLog.printLog) {
            AppLog.d("PrCrownH5NewHacDelegate", "显示" + (pendant == null))
        }
        // The null check makes repeated show calls add only one node.
        if (pendant == null) {
            pendant = RightTopPendantDelegate.createPendant("crownHact", Long.MAX_VALUE, "抢皇冠", 14)
            PendantObservable.getInstance().addPendant(pendant)
        }
    }

    fun hidePendant() {
        PendantObservable.getInstance().removePendant(pendant)
        pendant = null
        if (AppLog.printLog) {
            AppLog.d("PrCrownH5NewHacDelegate", "隐藏")
        }
    }

    fun onEventMainThread(event: CrownHactEvent?) {
        if (this.isActivityUnavailable()) {
            return
        }
        if (event == null) {
            return
        }
        // Example: a show event followed by a hide event 50 ms later cancels the show, and only
        // the hide runs, 100 ms after the second event.
        if (event.isShow()) {
            crownHandler.removeCallbacksAndMessages(null)
            crownHandler.sendEmptyMessageDelayed(SHOW_WHAT, 100)
        } else {
            crownHandler.removeCallbacksAndMessages(null)
            crownHandler.sendEmptyMessageDelayed(HIDE_WHAT, 100)
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancelled before onDestroy2, so a queued show cannot add the pendant again after it has
        // been removed.
        crownHandler.removeCallbacksAndMessages(null)
        onDestroy2()
    }

    companion object {
        @Suppress("PrivatePropertyName")
        private var SHOW_WHAT = 1
        @Suppress("PrivatePropertyName")
        private var HIDE_WHAT = 2
    }
}
