/*
 * Holds one ModelDownloader through a start, load and stop cycle. start creates and initialises
 * it, loadMedia downloads through it, and stop releases it and clears the reference.
 */
package com.zaltatro.yusheng.allinone.adapter

import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader.DownloadCallback
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.ModelDownloader
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController

/**
 * MediaController
 * Wraps: ModelDownloader, the host's downloader of base-module files
 */
class MediaControllerImpl : MediaController {

    private var player: ModelDownloader? = null

    override fun start() {
        player = ModelDownloader()
        player?.init()
    }

    override fun loadMedia(url: String, ifaBaseFileDownLoaderListener: DownloadCallback) {
        // Before start or after stop the downloader is null, so the request is skipped and the
        // callback is never called.
        player?.download(url, ifaBaseFileDownLoaderListener)
    }

    override fun stop() {
        player?.release()
        player = null
    }
}
