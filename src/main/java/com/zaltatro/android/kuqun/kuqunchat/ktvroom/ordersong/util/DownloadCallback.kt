package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo

/**
 * What DownloadDelegate reports for one accompaniment download: start, progress (a percentage,
 * 0..100), the finished file, a failure message, or that the download was cancelled.
 */
interface DownloadCallback {
    fun onStart(item: YsKtvBaseSongInfo)

    fun onProgress(item: KGFileDownloadInfo, progress: Float)

    fun onSuccess(item: KGFileDownloadInfo)

    fun onFail(error: String)

    fun onCancel(item: YsKtvBaseSongInfo)
}
