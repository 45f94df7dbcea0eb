/*
 * Fans each app lifecycle callback out to every registered listener, in registration order,
 * passing the arguments through unchanged; because it is an AppLifecycleListener itself, it can
 * stand in for all of them.
 */
package com.zaltatro.dorvatia.livebase

import android.content.Context

object AppLifecycleDispatcher : AppLifecycleListener {
    private val listeners = mutableListOf<AppLifecycleListener>()
    override fun onAppStart() {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onAppStart()
        }
    }

    override fun onAppStop() {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onAppStop()
        }
    }

    override fun onTrimMemory(level: Int) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onTrimMemory(level)
        }
    }

    override fun onAppAttach(context: Context?) {
        val iterator = listeners.iterator()
        while (iterator.hasNext()) {
            iterator.next().onAppAttach(context)
        }
    }

    /**
     * There is no duplicate check, so a listener registered twice gets each callback twice, and
     * nothing here removes listeners.
     */
    fun register(listener: AppLifecycleListener) {
        listeners.add(listener)
    }
}
