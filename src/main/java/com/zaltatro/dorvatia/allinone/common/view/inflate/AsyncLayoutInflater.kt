/*
 * Inflates layout resources off the UI thread and delivers each view through a Handler bound to
 * the Looper of the thread that builds this inflater. inflateAsync fills an InflateRequest held by
 * a new InflateWorker and submits that worker to TaskExecutor. The worker inflates with the
 * owner's PrefixLayoutInflater, then posts the request as a message that the handler callback
 * reads. If background inflation threw, the callback inflates the same resource again on the
 * handler thread before notifying the listener, and it then clears the request's references.
 */
package com.zaltatro.dorvatia.allinone.common.view.inflate

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Process
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor
import com.zaltatro.dorvatia.utils.ThreadCheckUtils

/**
 * Inflates a layout on a background task and hands the view to the listener
 * on the thread that created this inflater.
 */
class AsyncLayoutInflater(context: Context) {

    /**
     * The same instance is used both by background workers and by the handler callback.
     */
    private val inflater: LayoutInflater = PrefixLayoutInflater(context)
    /**
     * Assigned in init with the callback, so it targets the Looper of the constructing thread;
     * building this on a thread without a Looper throws.
     */
    private val handler: Handler
    private val worker: InflateWorker = InflateWorker()

    /**
     * Runs on the handler thread for each message a worker sends, with msg.obj being the
     * InflateRequest that InflateWorker.run posted.
     */
    private val callback = Handler.Callback { msg ->
        val request = msg.obj as InflateRequest
        // A null view means background inflation threw, so the resource is inflated here with the
        // same parent, still not attached.
        if (request.view == null) {
            request.view = inflater.inflate(request.resId, request.parent, false)
        }
        request.view?.let { view ->
            request.callback?.onInflated(view, request.resId, request.parent)
        }
        // Cleared after delivery so the request no longer keeps the listener, parent or view
        // reachable.
        request.callback = null
        request.owner = null
        request.parent = null
        request.view = null
        // Returning true marks the message handled, so Handler.handleMessage is not called.
        true
    }

    init {
        handler = Handler(callback)
    }

    /**
     * Each call builds its own worker and request, so several inflations can be in flight at once;
     * returns this for chaining.
     */
    fun inflateAsync(resId: Int, parent: ViewGroup?, callback: OnInflateListener): AsyncLayoutInflater {
        val worker = InflateWorker()
        val request = worker.obtainRequest()
        request.owner = this
        request.resId = resId
        request.parent = parent
        request.callback = callback
        // The request must be fully filled before this call, because the worker reads it on
        // another thread.
        TaskExecutor.execute(3, worker)
        return this
    }

    interface OnInflateListener {
        fun onInflated(view: View, resId: Int, parent: ViewGroup?)
    }

    private class InflateRequest {
        var owner: AsyncLayoutInflater? = null
        var resId = 0
        var parent: ViewGroup? = null
        var callback: OnInflateListener? = null
        var view: View? = null
    }

    private class InflateWorker : Runnable {

        /**
         * Set by obtainRequest; run does nothing while it is null.
         */
        private var request: InflateRequest? = null

        fun obtainRequest(): InflateRequest {
            request = InflateRequest()
            return request!!
        }

        fun release() {
            request?.apply {
                callback = null
                owner = null
                parent = null
                resId = 0
                view = null
            }
        }

        override fun run() {
            val r = request
            if (r != null) {
                try {
                    // Switched off only around the inflation, and the finally re-enables it even
                    // when inflate throws.
                    ThreadCheckUtils.setEnabled(false)
                    r.view = r.owner?.inflater?.inflate(r.resId,  r.parent, false)
                } catch (ex: RuntimeException) {
                    // The view stays null and is inflated again on the UI thread
                    Log.w("ShareLayoutInflater", "Failed to inflate resource in the background! Retrying on the UI thread", ex)
                } finally {
                    ThreadCheckUtils.setEnabled(true)
                }

                Log.d("ShareLayoutInflater", "curThreadId=${Process.myTid()}, success to inflate layout async!")

                // The message is sent whether or not inflation succeeded; obj carries the request
                // to the owner's handler callback.
                val message = Message.obtain(r.owner?.handler, 0, r)
                message.sendToTarget()
            }
        }

    }

    /**
     * Resolves unqualified tag names such as TextView by trying each framework package in turn, so
     * TextView resolves as android.widget.TextView on the first prefix.
     */
    private class PrefixLayoutInflater(context: Context): LayoutInflater(context) {

        private val prefixes = arrayOf(
            "android.widget.", "android.webkit.", "android.app.")

        /**
         * The clone keeps the factory and filter, so inflating in another context resolves tags
         * the same way.
         */
        override fun cloneInContext(newContext: Context): LayoutInflater {
            val id = PrefixLayoutInflater(newContext)
            factory?.let { id.factory = it }
            id.filter = filter
            return id
        }

        override fun onCreateView(name: String, attrs: AttributeSet): View {
            for (prefix in prefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) return view
                } catch (e: ClassNotFoundException) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }
            // Names found under none of the prefixes go to the base LayoutInflater, which tries
            // the android.view package.
            return super.onCreateView(name, attrs)
        }
    }

    /**
     * A factory can be set only once and never cleared; returns this for chaining.
     */
    fun setFactory(factory: LayoutInflater.Factory?): AsyncLayoutInflater {
        if (factory === null) {
            throw NullPointerException("Given factory can not be null")
        }
        if (inflater.factory != null) {
            throw IllegalStateException("A factory has already been set on this LayoutInflater")
        }
        inflater.factory = factory
        return this
    }

}
