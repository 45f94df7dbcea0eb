/*
 * Lets floating-window code run a Runnable through whichever FloatPoster was last reported by
 * FloatEventDispatcher. The constructor registers this object as the observer, and release
 * unregisters it. The poster is held weakly, so a poster that has been collected, or was never
 * reported, makes postToCallback run the task right away on the calling thread.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.control

import com.zaltatro.dorvatia.allinone.watch.floating.core.FloatingContext
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatEventDispatcher
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatEventObserver
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatPoster
import java.lang.ref.WeakReference

class FloatingRunnableDispatcher(floatingContext: FloatingContext?) : BaseFloatingDelegate(floatingContext), FloatEventObserver {

    private var callbackRef: WeakReference<FloatPoster>? = null

    init {
        FloatEventDispatcher.setObserver(this)
    }

    override fun onEvent(callback: FloatPoster?) {
        // A null callback clears the stored poster, so later tasks run inline.
        callbackRef = if (callback != null) WeakReference(callback) else null
    }

    fun postToCallback(runnable: Runnable) {
        val ref = callbackRef?.get()
        if (ref != null) {
            ref.post(runnable)
        } else {
            runnable.run()
        }
    }

    public override fun release() {
        super.release()
        FloatEventDispatcher.clearObserver()
    }
}
