package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context
import com.zaltatro.dorvatia.allinone.adapter.network.IFAKrcProtocol
import com.zaltatro.dorvatia.modul.filemanager.DownloadManager2
import com.zaltatro.dorvatia.modul.mobilelive.songsheet.SongSheetHelper

/**
 * Only the file manager needs a Context; each getter may return null.
 */
interface ResourceProvider {
    fun getSongSheetManager(): SongSheetHelper?
    fun getFileManager(context: Context): DownloadManager2?
    fun getKrcProtocol(): IFAKrcProtocol?
}
