package com.zaltatro.dorvatia.allinone.watch.music.ui

import android.view.View
import androidx.fragment.app.FragmentActivity

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler

/**
 * @Description 点歌面板基类
 */
abstract class MusicPanelBase(activity: FragmentActivity?, liveRoomHost: LiveRoomHost?, private val musicCallBack: MessageHandler) : ResettableMediaDelegate(activity, liveRoomHost) {

    /**
     * Empty by default, so subclasses need not override it.
     */
    override fun onDestroy2() {}

    /**
     * The panel hooks of the music dialog (bind its views, follow night mode, hide, resume, shown):
     * empty by default, like onDestroy2, so a panel overrides only those it needs.
     */
    open fun bindViews(view: View?) {}

    open fun refreshTheme() {}

    open fun onHide() {}

    open fun onResume() {}

    open fun onPanelShown() {}

    /**
     * Returns the handler given to the constructor, which is never null.
     */
    fun loadContent(): MessageHandler {
        return musicCallBack
    }
}
