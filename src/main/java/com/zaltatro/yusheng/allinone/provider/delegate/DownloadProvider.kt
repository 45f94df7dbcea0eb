/*
 * Implements ResourceProvider by forwarding each getter to the adapter returned by
 * AdapterDelegateProvider.delegate.createDownloadAdapter(), requested again on every call. All
 * three results are nullable and are passed back unchanged, so callers must handle null.
 */
package com.zaltatro.yusheng.allinone.provider.delegate

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider
import com.zaltatro.yusheng.allinone.adapter.contract.ResourceProvider

class DownloadProvider : ResourceProvider {

    /**
     * context is only passed to the adapter and is not stored here.
     */
    override fun getFileManager(context: Context): DownloadManager2? {
        return AdapterDelegateProvider.delegate
            .createDownloadAdapter().getFileManager(context)
    }

    override fun getKrcProtocol(): IFAKrcProtocol? {
        return AdapterDelegateProvider.delegate
            .createDownloadAdapter().getKrcProtocol()
    }

    override fun getSongSheetManager(): SongSheetHelper? {
        return AdapterDelegateProvider.delegate.createDownloadAdapter().getSongSheetManager()
    }

}
