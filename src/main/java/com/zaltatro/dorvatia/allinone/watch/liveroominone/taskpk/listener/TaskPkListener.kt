package com.zaltatro.dorvatia.allinone.watch.liveroominone.taskpk.listener

/**
 * Hears the room's time tick during a task PK, so the PK views can count down with the server
 * time.
 */
interface TaskPkListener {
    fun onTimeTick(tick: Long)
}
