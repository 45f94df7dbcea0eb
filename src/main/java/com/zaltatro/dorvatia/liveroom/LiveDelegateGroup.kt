/*
 * Composite Delegate that runs each lifecycle call on itself first and then on every child, in the
 * order the children were added.
 */
package com.zaltatro.dorvatia.liveroom

import android.app.Activity
import android.os.Handler
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.Delegate

abstract class LiveDelegateGroup(private val act: Activity,
                                 private val callback: Handler.Callback)
    : Delegate(act){

    private val delegates = mutableListOf<Delegate>()

    fun getMessageHandler(): Handler.Callback {
        return callback
    }

    override fun bindView(rootView: View?) {
        super.bindView(rootView)
        for (delegate in delegates) {
            delegate.bindView(rootView)
        }
    }

    override fun markStarted() {
        super.markStarted()
        for (delegate in delegates) {
            delegate.markStarted()
        }
    }

    override fun markStopped() {
        super.markStopped()
        for (delegate in delegates) {
            delegate.markStopped()
        }
    }

    override fun destroy() {
        super.destroy()
        for (delegate in delegates) {
            delegate.destroy()
        }
    }

    /**
     * Returns the live list, not a copy, so any change a subclass makes to it alters which
     * children get lifecycle calls.
     */
    protected fun getDelegates(): MutableList<Delegate> {
        return delegates
    }

    fun addDelegate(delegate: Delegate?) {
        // A null delegate is dropped silently, duplicates are kept and then get each call twice,
        // and destroy does not remove children.
        if (delegate != null) {
            delegates.add(delegate)
        }
    }
}
