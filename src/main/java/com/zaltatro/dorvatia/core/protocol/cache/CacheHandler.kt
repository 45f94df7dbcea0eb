/*
 * Handler that passes each message, after base handling, to the task given by setTask.
 */
package com.zaltatro.dorvatia.core.protocol.cache

import android.os.Handler
import android.os.Looper
import android.os.Message

class CacheHandler : Handler {
    private var task: CacheTask? = null

    fun setTask(task: CacheTask?) {
        this.task = task
    }

    /**
     * The no-argument form binds to the calling thread's Looper.
     */
    constructor() {}
    constructor(looper: Looper) : super(looper) {}

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // With no task set, the message goes nowhere.
        task?.handleResult(msg)
    }
}
