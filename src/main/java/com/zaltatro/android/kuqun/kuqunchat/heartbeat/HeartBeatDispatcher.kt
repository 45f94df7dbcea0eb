/*
 * Routes heartbeat events from anywhere in the app to one registered HeartBeatListener. release,
 * refresh and sync call the listener directly on the main looper; on other threads they hand a
 * fixed Runnable to listener.post instead. The other methods call the listener on the caller's
 * thread. With no listener set, every call does nothing.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat

import android.os.Looper
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.protocol.HeartBeatResult

object HeartBeatDispatcher {
    @JvmField
    val instance = this

    /**
     * Only one listener at a time; setListener replaces the previous one.
     */
    private var listener: HeartBeatListener? = null

    fun getListener(): HeartBeatListener? {
        return listener
    }

    fun setListener(l: HeartBeatListener?) {
        listener = l
    }


    fun setVisible(visible: Boolean) {
        listener?.onVisibilityChanged(visible)
    }

    fun onHeartBeatResult(result: HeartBeatResult) {
        listener?.refresh()
    }

    fun release() {
        if (Looper.getMainLooper() === Looper.myLooper()) {
            listener?.onStop()
        } else {
            listener?.post(StopTask)
        }
    }

    fun refresh() {
        if (Looper.getMainLooper() === Looper.myLooper()) {
            listener?.refresh()
        } else {
            listener?.post(RefreshTask)
        }
    }

    fun sync() {
        if (Looper.getMainLooper() === Looper.myLooper()) {
            listener?.syncSeats()
        } else {
            listener?.post(SyncTask)
        }
    }


    fun showMembers() {
        listener?.showMembers()
    }


    fun onDestroy() {
        HeartBeatDispatcher.release()
    }

    /** The current heart-beat user started or stopped speaking: their seat state shows it. */
    fun onSpeakingChanged(speaking: Boolean) {
        // State is set before refresh so the redraw already sees the new speaking flag.
        HeartBeatManager.state.setSpeaking(speaking)
        refresh()
    }

    fun resumeIfStarted() {
        if (HeartBeatManager.mode == 3) {
            sync()
        }
    }


    /**
     * These tasks read the listener when they run, so a listener cleared after posting gets no
     * call.
     */
    private object StopTask : Runnable {
        override fun run() {
            HeartBeatDispatcher.listener?.onStop()
        }

    }

    private object RefreshTask : Runnable {
        override fun run() {
            HeartBeatDispatcher.listener?.refresh()
        }

    }


    private object SyncTask : Runnable {
        override fun run() {
            HeartBeatDispatcher.listener?.syncSeats()
        }

    }

}
