package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant

import android.app.Activity

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * Pendants built on this class must also handle show, hide, resume and pause.
 */
abstract class AbstractPendant(activity: Activity, host: LiveRoomHost) :
    BasePendantDelegate(activity, host){

    abstract fun onShow()

    abstract fun onHide()

    abstract fun onResume()

    abstract fun onPause()
}
