/*
 * Wraps one read-only Boolean, needRefresh, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class RefreshEvent(val needRefresh: Boolean)
