/*
 * Wraps one read-only Int, taskId, next to an empty companion object.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class TaskEvent(val taskId: Int) {

    companion object
}
