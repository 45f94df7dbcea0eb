/*
 * Implements MediaController by forwarding loadMedia, start and stop to a single adapter captured
 * when the provider is built.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import com.zaltatro.dorvatia.allinone.base.famediabase.core.download.FileDownloader
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController

class FileDownloadProvider : MediaController {
    /**
     * This is resolved once, at construction, so AdapterDelegateProvider.delegate must be ready
     * before this class is instantiated. Every call on this instance then reaches the same
     * adapter.
     */
    private val delegate:MediaController = AdapterDelegateProvider.delegate.createYSFileDownloadAdapter()

    override fun loadMedia(url: String, ifaBaseFileDownLoaderListener: FileDownloader.DownloadCallback){
        delegate.loadMedia(url,ifaBaseFileDownLoaderListener)
    }

    override fun start() {
        delegate.start()
    }

    override fun stop(){
        delegate.stop()
    }

}
