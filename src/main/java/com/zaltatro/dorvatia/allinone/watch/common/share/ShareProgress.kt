/*
 * Marker payload carrying one integer share progress value.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker

/**
 * desc: 分享进度信息
 */
class ShareProgress(
        val progress: Int
) : BaseMarker {
    companion object
}
