/*
 * Keeps headline and song-column data in one HeadlineBarEntity and refreshes the headlines on a
 * timer. release starts a headline fetch and a song fetch, each guarded against overlap by its own
 * flag. When a headline request's onFinish runs, scheduleRefresh posts message 1 on a main-looper
 * Handler after interval seconds, and that message starts the next fetch only while the page is
 * visible. Hiding the page clears pending messages and records the time, so showing it again
 * shortens the next wait by the time spent hidden. The listener learns of new data through
 * onStateChanged, with true only for timer-driven refreshes.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.v2.operate

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.modul.mainframe.headline.core.HeadlineView
import com.zaltatro.dorvatia.modul.mainframe.headline.core.SongListFetcher
import com.zaltatro.dorvatia.modul.mainframe.headline.core.StateListener
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.HeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.entity.SongColumnEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineBarEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.MoHeadlineEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.tracking.HeadlineJumper

private const val TAG = "dev_req_17558"

class HeadlineOperateModel(private val listener: StateListener?) : HeadlineView {

    companion object {
        @JvmStatic
        fun create(listener: StateListener?) = HeadlineOperateModel(listener)
    }

    private var handler: Handler? = null

    /**
     * requesting and songRequesting block a second call while one is in flight; each is cleared in
     * that request's completion callbacks.
     */
    private var requesting = false
    private var songRequesting = false
    /**
     * Time the page was last hidden, 0 until the first hide; it is credited against the refresh
     * wait when the page shows again.
     */
    private var lastHiddenTime = 0L

    /**
     *  从动接口(HeadlineView)读取的实体
     */
    private val barEntity: HeadlineBarEntity = HeadlineBarEntity()

    private var songPage = 1

    /**
     * 更新时间间隔
     */
    private var currentInterval = 15
    /**
     * Refresh period in seconds, replaced by each successful headline response; 0 or less stops
     * timed refreshes.
     */
    private var interval = 15

    /**
     * 提交任务至handler，延时interval，无论无何.
     * 有防错机制，如果interval=0.执行完毕
     */
    private fun scheduleRefresh(spent: Long) {
        ensureHandler()
        // Any earlier pending refresh is removed first, so only one message 1 is queued at a time.
        handler?.removeMessages(1)
        val sec = interval
        if (sec <= 0) {
            return
        }
        currentInterval = sec
        // Example: interval 15 and 4000 ms spent gives an 11000 ms wait; 20000 ms spent gives
        // -5000, clamped to 0 so the refresh runs at once.
        var left = sec * 1000L - spent
        if (left < 0) {
            left = 0
        }
        handler?.sendEmptyMessageDelayed(1, left)
    }

    private val songPageSize = 10

    /**
     * 模块、可见性，打开，关闭，可显示/隐藏
     */
    private var enabled = true
    private var visible = true

    private fun ensureHandler() {
        if (null == handler) {
            handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    handleRefreshMessage(msg)
                }
            }
        }
    }

    private fun handleRefreshMessage(msg: Message?) {
        if (null == msg) {
            return
        }
        if (msg.what == 1) {
            // A refresh message that fires while hidden is dropped and not re-posted;
            // setShownAnimated reschedules when the page becomes visible.
            if (visible) {
                requestHeadlines(true)
            }
        }
    }

    /**
     * 请求歌曲数据，写入[barEntity]
     */
    private fun requestSongColumn() {
        if (songRequesting) {
            return
        }
        songRequesting = true
        // songPage stays 1 and songPageSize is 10 in this class, so every call fetches the same
        // first page.
        SongListFetcher().requestSongList(songPageSize, songPage,
            object : NetworkCallbacks.ResponseCallback<SongColumnEntity>() {

                private fun resetRequesting() {
                    songRequesting = false
                }

                override fun onSuccess(t: SongColumnEntity?) {
                    handleSongResult(t)
                    resetRequesting()
                }

                private fun handleSongResult(entity: SongColumnEntity?) {
                    // A null result leaves the stored songs unchanged and sends no notification.
                    if (entity != null) {
                        filterSongs(entity)
                        barEntity.setSongEntity(entity)
                        notifyListener(false)
                    }
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    resetRequesting()
                }

                override fun onNetworkError() {
                    // Network errors are routed through onFail, so songRequesting is cleared for
                    // them too.
                    onFail(-1, "")
                }
            })
    }

    /**
     * 过滤已无档期的歌曲
     */
    private fun filterSongs(entity: SongColumnEntity?) {
        // Any exception while filtering is discarded, leaving the list filtered only as far as it
        // got.
        try {
            if (entity != null) {
                if (entity.list != null && entity.list.isNotEmpty()) {
                    // Removing through the iterator lets songs be dropped while walking the list
                    // without a concurrent-modification error.
                    val it: MutableIterator<SongColumnEntity.Content> =
                        entity.list.iterator()
                    while (it.hasNext()) {
                        val song = it.next()
                        if (!song.hasRoom()) {
                            it.remove()
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * 通知[HeadlineBarEntity]有更新
     */
    private fun notifyListener(isByShortPeriod: Boolean) {
        listener?.onStateChanged(isByShortPeriod)
    }

    /**
     * Returns the shared entity only when its hasData reports content, otherwise null.
     */
    override fun getEntity(): HeadlineEntity? = if (barEntity.hasData()) barEntity else null

    override fun show() {
        // nop
    }

    override fun setShown(shown: Boolean) {
        if (enabled == shown) {
            return
        }
        enabled = shown
    }

    override fun setShownAnimated(pageVisible: Boolean, animated: Boolean) {
        // Repeated calls with the same visibility are ignored, so lastHiddenTime keeps the time of
        // the first hide.
        if (visible == pageVisible) {
            return
        }
        if (pageVisible) {
            // Before the first hide lastHiddenTime is 0, and becoming visible schedules nothing
            // here.
            if (lastHiddenTime > 0) {
                scheduleRefresh(System.currentTimeMillis() - lastHiddenTime)
            }
        } else {
            // Clearing every callback and message stops the pending timed refresh while the page
            // is hidden.
            handler?.removeCallbacksAndMessages(null)
            lastHiddenTime = System.currentTimeMillis()
        }
        visible = pageVisible
        AppLog.debug(TAG, "HeadlineOperateModel#onPageVisiable(visiable=$pageVisible)")
    }

    override fun hide() {
        // Stops the timed refresh by dropping every queued message; the visible flag is left
        // unchanged.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun release() {
        // false marks this as a fetch not driven by the timer when the listener is notified; the
        // song column is requested alongside.
        requestHeadlines(false)
        requestSongColumn()
    }

    private fun requestHeadlines(byShortPeriod: Boolean) {
        if (requesting) {
            return
        }
        AppLog.debug(TAG, "HeadlineOperateModel#requestData 请求更新头条数据.....")
        // The handler is only created by scheduleRefresh, so on the first call there may be
        // nothing to remove; later it drops a queued refresh so none fires while this request is
        // in flight.
        handler?.removeMessages(1)
        requesting = true
        HeadlineApi().fetchHeadlines(HeadlineJumper.serializeExposes(),
            object: NetworkCallbacks.ResponseCallback<MoHeadlineEntity>() {
                override fun onSuccess(entity: MoHeadlineEntity?) {
                    if (entity != null) {
                        // Each successful response sets the next refresh period from its interval
                        // field.
                        interval = entity.interval
                        barEntity.setMoHeadlineEntity(entity)
                        notifyListener(byShortPeriod)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    requesting = false
                    // Rescheduling with 0 spent waits a full interval, or posts nothing if
                    // interval is 0 or less.
                    scheduleRefresh(0)
                }

                override fun onFail(errorCode: Int?, errorMsg: String?) {
                    // With interval 0, the scheduleRefresh call in onFinish returns without
                    // posting, which ends the timed refreshes.
                    if (errorCode == 1100008) {
                        interval = 0 // 避免被反复请求
                    }
                }

                // Network errors keep the current interval and trigger nothing else here.
                override fun onNetworkError() {

                }
        })
    }
}
