/*
 * Wraps one read-only Boolean, show, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class ShowEvent(val show: Boolean)
