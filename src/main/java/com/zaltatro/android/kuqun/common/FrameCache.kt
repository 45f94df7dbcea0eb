package com.zaltatro.android.kuqun.common

import android.graphics.Bitmap
import com.zaltatro.common.utils.SystemUtils

class FrameCache(
        val path: String?,
        val totalCount: Int,
        private val interval: Long
) {
    var bitmap: Bitmap? = null
    var currentPage: Int = 0
    var baseTime: Long = 0L
    var expireTime: Long = 0L
    var loading: Boolean = false
    var ready: Boolean = false

    fun isBitmapValid() = bitmap != null && !bitmap!!.isRecycled

    fun updateExpireTime() {
        expireTime = baseTime + interval - SystemUtils.getServerTimeMillis()
    }
}
