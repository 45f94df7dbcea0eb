package com.zaltatro.dorvatia.preloader.utils

import android.os.Looper

/**
 * Gives a loading thread a Looper while it initialises classes (static initialisers may create
 * Handlers), and quits the one it made when the thread is done.
 */
object LooperUtils {
    private val preparedHere = ThreadLocal<Boolean>()

    /** With release false, prepares a Looper when the thread has none; with true, quits the one prepared here. */
    fun prepareLooper(release: Boolean) {
        if (!release) {
            if (Looper.myLooper() == null) {
                Looper.prepare()
                preparedHere.set(true)
            }
        } else if (preparedHere.get() == true) {
            Looper.myLooper()?.quit()
            preparedHere.remove()
        }
    }
}
