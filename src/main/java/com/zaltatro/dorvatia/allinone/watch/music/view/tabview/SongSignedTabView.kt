/*
 * Wraps a SongSingedView, built for the current star's id, as a music panel tab. The first
 * loadContent, and the first one after each onResume, does a full load, while later calls only
 * refresh. Every call records a tab-show statistic with the value 3.
 */
package com.zaltatro.dorvatia.allinone.watch.music.view.tabview

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview.SongSingedView
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys

class SongSignedTabView(activity: FragmentActivity?) : BaseTabView(activity), SongSingedView.Callback {
    /**
     * A negative star id from the cache is clamped to 0 before the view is built. The view reports
     * back to this tab and is told it sits inside the music panel.
     */
    private val mSongSingedView = SongSingedView(activity,
            LiveRoomInOneStaticCache.getStarKugouId().coerceAtLeast(0L)).apply {
        setCallback(this@SongSignedTabView)
        setInMusicPanel(true)
    }

    override val rootView: View
        get() = mSongSingedView.view

    override val contentView: View
        get() = mSongSingedView.recyclerView

    /**
     * The wrapped view is destroyed only here, when the tab finishes; releaseContent frees
     * nothing.
     */
    override fun onFinish() {
        super.onFinish()

        mSongSingedView.onDestroy()
    }

    override fun onResume() {
        isRefreshable = true
    }

    override fun loadContent() {
        if (isRefreshable) {
            isRefreshable = false
            mSongSingedView.loadData(true)
        } else {
            mSongSingedView.refresh()
        }
        statisticsShow()
    }

    override fun releaseContent() {
    }

    private fun statisticsShow() {
        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.bloggerSongTabShow, "3")
    }

    /**
     * Song count changes are reported to this tab but not acted on.
     */
    override fun onSongCountChanged(count: Int) {}
}
