package com.zaltatro.dorvatia.modul.filemanager

import com.zaltatro.dorvatia.modul.filemanager.entity.DownloadItem

interface DownloadManager2 {

    interface DownloadListener {
        fun onDownloadSuccess(item: DownloadItem?)
        fun onDownloadFail(reason: String?)
    }

    fun addListener(listener: DownloadListener)

    fun removeListener(listener: DownloadListener)

    /** Downloads the song of this hash (multiTrack asks for the file with accompaniment and vocals). */
    fun startDownload(hash: String?, singer: String?, name: String?, songId: Long, albumId: Int, multiTrack: Boolean, mixSongId: Long, createTime: Long)

    /** The download of this song hash, or null when it was never started. */
    fun getDownloadItem(hash: String?): DownloadItem?
}
