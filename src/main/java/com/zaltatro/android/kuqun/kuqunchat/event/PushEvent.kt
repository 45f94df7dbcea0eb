/*
 * Wraps one read-only Boolean, push, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class PushEvent(val push: Boolean)
