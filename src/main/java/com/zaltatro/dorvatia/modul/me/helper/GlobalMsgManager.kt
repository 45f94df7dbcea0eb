package com.zaltatro.dorvatia.modul.me.helper

import android.content.Context
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.reddot.RedPointManager

/**
 * App-wide message updates: while started, the message poll of RedPointManager runs and keeps
 * the message red point (system and global messages) current. The main frame starts it for a
 * logged-in user; home popups stop it while they show.
 */
object GlobalMsgManager {

    private var context: Context? = null

    @Volatile
    private var updating = false

    fun init() {
        if (context == null) {
            context = AppContextHolder.getContext()?.applicationContext
        }
    }

    fun startUpdate() {
        init()
        val ctx = context ?: return
        if (updating) return
        updating = true
        RedPointManager.getInstance().onResume(ctx)
    }

    fun stopUpdate() {
        val ctx = context ?: return
        if (!updating) return
        updating = false
        RedPointManager.getInstance().onPause(ctx)
    }

    fun isUpdating(): Boolean = updating

    fun onDestroy() {
        stopUpdate()
    }
}
