package com.zaltatro.dorvatia.allinone.watch.music.view.tabview

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zaltatro.dorvatia.allinone.common.base.AppRouter
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongWorkDataView

class SongWorkTabView(activity: FragmentActivity) : BaseTabView(activity) {
    private val songWorkDataView = SongWorkDataView(activity, false)

    override fun loadContent() {
        if (isRefreshable) {
            isRefreshable = false
            songWorkDataView.isActive = true
        }
        songWorkDataView.isLoaded = true
        StatisticsEvents.onEvent(AppRouter.getTopActivity(), OrderSongStatKeys.bloggerSongTabShow, "1")
    }

    override fun releaseContent() {
        songWorkDataView.isLoaded = false
    }

    override val rootView: View
        get() = songWorkDataView.view

    override fun onResume() {
        isRefreshable = true
    }

    override val contentView: View
        get() = songWorkDataView.getRecyclerView()

    override fun onFinish() {
        super.onFinish()
        songWorkDataView.destroy()
    }

    fun setSongOrderMode(newMode: Int) {
        songWorkDataView.setOrderMode(newMode)
        songWorkDataView.refresh()
    }

    fun pausePlayback() {
        songWorkDataView.pausePlayback()
    }

    fun resumePlayback() {
        songWorkDataView.resumePlayback()
    }
}
