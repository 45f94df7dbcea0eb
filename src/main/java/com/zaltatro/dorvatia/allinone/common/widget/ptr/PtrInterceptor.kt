package com.zaltatro.dorvatia.allinone.common.widget.ptr

import android.view.MotionEvent

fun interface PtrInterceptor {
    fun shouldIntercept(ev: MotionEvent, x: Int, y: Int, diffX: Int, diffY: Int): Boolean
}
