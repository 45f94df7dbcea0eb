/*
 * Implements ResourceProvider by handing out the Krc protocol, the download manager and the song
 * sheet helper held by shared singletons.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper
import com.zaltatro.yusheng.allinone.adapter.contract.ResourceProvider

class DorvatiaServiceAdapter : ResourceProvider {

    override fun getKrcProtocol(): IFAKrcProtocol {
        return FactoryProvider.getInstance().getKrcProtocol()
    }

    override fun getFileManager(context: Context): DownloadManager2 {
        // The object from getInstance must be a DownloadManager2, or this cast throws
        // ClassCastException.
        return DownloadManager.getInstance(context) as DownloadManager2
    }

    override fun getSongSheetManager(): SongSheetHelper? {
        // Returns null when the registry holds no helper.
        return AdapterRegistry.getInstance().getSongSheetHelper()
    }
}
