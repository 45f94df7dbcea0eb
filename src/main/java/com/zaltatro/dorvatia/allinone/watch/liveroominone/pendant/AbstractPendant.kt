package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant

import android.app.Activity

import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

/**
 * Pendants built on this class must also handle hide; show, resume and pause have their defaults in
 * BasePendantDelegate.
 */
abstract class AbstractPendant(activity: Activity, host: LiveRoomHost) :
    BasePendantDelegate(activity, host){

    abstract override fun onHide()

}
