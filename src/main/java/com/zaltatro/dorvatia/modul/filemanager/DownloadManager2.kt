package com.zaltatro.dorvatia.modul.filemanager

import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem

interface DownloadManager2 {

    interface DownloadListener {
        fun onDownloadSuccess(item: DownloadItem)
        fun onDownloadFail(reason: String?)
    }

    fun addListener(listener: DownloadListener)

    fun removeListener(listener: DownloadListener)

    fun startDownload(url: String?, savePath: String?, fileName: String?, fileSize: Long, type: Int, overWrite: Boolean, startPos: Long, famp_rn_static_version_code: Long)

    /**
     * Declared non-null, so an implementation must return an item even for a null or unknown url.
     */
    fun getDownloadItem(url: String?): DownloadItem
}
