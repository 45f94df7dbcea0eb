/*
 * Loads media from a URL, reporting through the downloader's callback, and exposes start and stop
 * controls.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader

interface MediaController {
    fun loadMedia(url: String, callback: FileDownloader.DownloadCallback)
    fun stop()
    fun start()
}
