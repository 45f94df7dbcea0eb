/*
 * Wraps one read-only Int, height, fixed at construction.
 */
package com.zaltatro.android.kuqun.kuqunchat.event

class ContentHeightEvent(val height: Int)
